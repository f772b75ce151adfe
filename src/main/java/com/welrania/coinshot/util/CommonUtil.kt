package com.welrania.coinshot.util

/**
 * comm/BaseFragment keeps a reference to this as `commonUtil`; no member of it is used anywhere.
 */
object CommonUtil
