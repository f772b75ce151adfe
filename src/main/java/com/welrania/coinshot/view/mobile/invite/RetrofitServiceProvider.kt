/*
 * Serves as the initializer for a Kotlin lazy. Each invoke asks Koin, through the given
 * ComponentCallbacks, for a RetrofitService with the optional qualifier and parameters, and the
 * lazy wrapper keeps the first result.
 */
package com.welrania.coinshot.view.mobile.invite

import android.content.ComponentCallbacks
import com.welrania.coinshot.data.api.RetrofitService
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class RetrofitServiceProvider (
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> DefinitionParameters)? = null
) : Function0<RetrofitService> {

    override fun invoke(): RetrofitService {
        return callbacks.getKoin().get(RetrofitService::class, qualifier, parameters)
    }
}
