/*
 * Base type for chat list entries, holding a nullable title that subclasses supply through the
 * constructor.
 */
package com.welrania.coinshot.data

open class ChatListTotal( val title : String?)
