/*
 * Builds the Retrofit client for RetrofitService. An RxJava2 call adapter lets service methods
 * return Rx types, and a Gson converter handles JSON bodies.
 */
package com.welrania.coinshot.util

import com.welrania.coinshot.data.api.RetrofitService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitServiceProvider {
    companion object {
        fun createRetrofitService(): RetrofitService {
            return Retrofit.Builder()
                .baseUrl("https://api.example/api/v1/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitService::class.java)
        }
        // The names callers use for createRetrofitService.
        fun getService(): RetrofitService = createRetrofitService()
        fun create(): RetrofitService = createRetrofitService()
        fun get(): RetrofitService = createRetrofitService()
        /**
         * A computed property: each read, like each call to the functions above, builds a new
         * Retrofit instance and service.
         */
        val retrofitService: RetrofitService get() = createRetrofitService()
    }
}
