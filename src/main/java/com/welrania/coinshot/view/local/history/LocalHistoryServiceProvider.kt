package com.welrania.coinshot.view.local.history

import android.content.ComponentCallbacks
import com.welrania.coinshot.data.api.RetrofitService
import o.a.a.a.a.a.a

/**
 * Lazy initialiser for the activity's RetrofitService. It runs at most once, on first read.
 */
class LocalHistoryServiceProvider(private val callbacks: ComponentCallbacks): Function0<RetrofitService> {
    override fun invoke(): RetrofitService = a.a(callbacks).c().i().g(RetrofitService::class, null, null)
}
