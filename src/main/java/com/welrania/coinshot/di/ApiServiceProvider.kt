/*
 * Builds the Retrofit API service for a context by delegating to RetrofitService.create.
 */
package com.welrania.coinshot.di

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService

class ApiServiceProvider {


    fun createService(context: Context): RetrofitService {
        return RetrofitService.create(context)
    }

}
