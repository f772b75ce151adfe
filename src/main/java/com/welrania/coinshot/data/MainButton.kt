/*
 * Groups buttons, one popup and a list of banners as nested immutable data classes; any of the
 * three top-level parts may be null.
 */
package com.welrania.coinshot.data

data class MainButton(
    val button: List<Button>?,
    val popup: PopUp?,
    val banner: List<Banner>?
) {
    /**
     * Only Button has non-null fields, unlike PopUp and Banner.
     */
    data class Button(
        val code: String,
        val name: String,
        val url: String
    )

    data class PopUp(
        val mvno_device_event: Boolean?,
        val image_url: String?,
        val push_url: String?,
        val redirect_url: String?
    )

    data class Banner(
        val image_url: String?,
        val redirect_url: String?
    )
}
