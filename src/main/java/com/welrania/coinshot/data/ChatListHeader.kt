/*
 * Makes a chat list entry whose create_dt becomes the inherited title.
 */
package com.welrania.coinshot.data

/**
 * create_dt is passed straight up as the ChatListTotal title, so a null create_dt gives a null
 * title.
 */
data class ChatListHeader (val create_dt : String?): ChatListTotal(create_dt)
