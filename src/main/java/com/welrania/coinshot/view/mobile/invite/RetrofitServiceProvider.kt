package com.welrania.coinshot.view.mobile.invite

import android.content.ComponentCallbacks
import com.welrania.coinshot.data.api.RetrofitService

/**
 * Acts as the lazy() initializer; each invoke looks up RetrofitService with the optional qualifier
 * and parameters.
 */
class RetrofitServiceProvider (
    private val callbacks: ComponentCallbacks,
    private val qualifier: o.a.c.k.a? = null,
    private val parameters: (() -> Any)? = null
) : Function0<RetrofitService> {

    override fun invoke(): RetrofitService {
        return o.a.a.a.a.a.a(callbacks).c().i().g(RetrofitService::class, qualifier, parameters)
    }
}
