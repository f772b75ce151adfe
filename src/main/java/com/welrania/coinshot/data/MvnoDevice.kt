package com.welrania.coinshot.data

/**
 * One device of the mvno device lists (MvnoDeviceList used_list / new_list). hot and best are read
 * with !!, so the list rows need them; seq and quality are handed on to the device detail screen.
 */
data class MvnoDevice(
    val seq: Long,
    val name: String?,
    val image_url: String?,
    val description: String?,
    val memory: String?,
    val quality: String?,
    val link: String,
    val price_format: String?,
    val hot: Boolean?,
    val best: Boolean?,
    val soldout: Boolean?
) : java.io.Serializable
