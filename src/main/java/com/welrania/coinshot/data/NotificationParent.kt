/*
 * Base type storing one key string: the title for notifications, the date for headers.
 */
package com.welrania.coinshot.data

open class NotificationParent(val parent: String)
