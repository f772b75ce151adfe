/*
 * One notification item, handed to NotificationParent under its title.
 */
package com.welrania.coinshot.data

data class Notification(val title: String, val content: String, val link: String,
                        val create_dt: String) : NotificationParent(title) {
    /**
     * Hashes only title and create_dt, but the data-class equals still compares all four fields.
     */
    override fun hashCode(): Int {
        return "$title $create_dt".hashCode()
    }
}
