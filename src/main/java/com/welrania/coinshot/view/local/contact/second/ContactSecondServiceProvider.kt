/*
 * Supplies the RetrofitService for the activity's lazy delegate by resolving it from Koin through
 * the given ComponentCallbacks on each invoke.
 */
package com.welrania.coinshot.view.local.contact.second

import android.content.ComponentCallbacks
import com.welrania.coinshot.data.api.RetrofitService
import org.koin.android.ext.android.getKoin

class ContactSecondServiceProvider(private val callbacks: ComponentCallbacks): Function0<RetrofitService> {
    override fun invoke(): RetrofitService = callbacks.getKoin().get<RetrofitService>()
}
