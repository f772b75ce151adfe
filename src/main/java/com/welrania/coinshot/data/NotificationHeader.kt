/*
 * A date header entry that passes its date to NotificationParent as the key.
 */
package com.welrania.coinshot.data

data class NotificationHeader(val date: String): NotificationParent(date)
