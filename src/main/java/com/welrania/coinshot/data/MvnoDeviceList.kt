package com.welrania.coinshot.data

// mvno 기기 목록 (중고, 새 기기 목록)
data class MvnoDeviceList (
    val used_list: ArrayList<MvnoDevice>?,
    val new_list: ArrayList<MvnoDevice>?
)
