package com.welrania.coinshot.data

/**
 * 성명변경 포멧.
 */
data class ChangeNameFormat(

        /**
         * 성명.
         *
         */
        val name: String,

        /**
         * 성명 레이블 코드.
         *
         */
        val label_code: String,

        /**
         * 성명 정규식.
         *
         */
        val regex: String,

        /**
         * 성명 에러 메시지 코드.
         *
         */
        val error_msg_code: String,

        /**
         * 성명 플레이스홀더.
         *
         */
        val placeholder: String
)
