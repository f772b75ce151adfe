package com.welrania.coinshot.data

/**
 * 계산용 Body 데이터.
 */
data class CalculateBody(

        val sending_amount: Double = 0.0,

        val receiving_amount: Double = 0.0,

        // 포인트
        val point: Int = 0
)
