package com.welrania.coinshot.data

/**
 * 채팅 리스트 VO
 */
data class ChatList(

        /**
         * 메시지 일련번호.
         *
         */
        val seq: Long?,

        /**
         * 생성일시.
         *
         */
        val create_dt: String?,

        /**
         * 내용.
         */
        val content: String?,

        /**
         * 이미지 url
         */
        val image_url: String?,

        /**
         * 유형
         */
        val type: String?

) : ChatListTotal(create_dt)
