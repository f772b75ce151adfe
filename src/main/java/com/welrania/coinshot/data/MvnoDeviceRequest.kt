package com.welrania.coinshot.data

// plan_seq: 요금제 seq (식별자), device_seq: 핸드폰기기 seq (식별자)
data class MvnoDeviceRequest (
    val device_seq: Long?,
    val plan_seq: Long?
)
