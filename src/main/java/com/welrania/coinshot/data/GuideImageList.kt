/*
 * Wraps an optional ImageList whose five optional lists hold CodeName entries; both classes
 * implement java.io.Serializable.
 */
package com.welrania.coinshot.data

data class GuideImageList(
    val list: ImageList?
) : java.io.Serializable {
    /**
     * ImageList must stay Serializable as well, because serializing the outer object also
     * serializes this nested value.
     */
    data class ImageList(
        val atm: ArrayList<CodeName>?,
        val cu: ArrayList<CodeName>?,
        val gs: ArrayList<CodeName>?,
        val seven: ArrayList<CodeName>?,
        val emart: ArrayList<CodeName>?
    ) : java.io.Serializable
}
