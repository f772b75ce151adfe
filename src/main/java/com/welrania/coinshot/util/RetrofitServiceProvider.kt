package com.welrania.coinshot.util

import com.welrania.coinshot.data.api.RetrofitService
import p.s
import p.v.a.h_2
import p.w.a.a

class RetrofitServiceProvider {
    companion object {
        fun createRetrofitService(): RetrofitService {
            // The whole builder chain runs on every call. Callers wanting one shared instance must
            // keep the result.
            return s.b()
                .c("https://api.example/api/v1/")
                .a(h_2.d())
                .b(a.f())
                .e()
                .b(RetrofitService::class.java)
        }
    }
}
