package com.welrania.coinshot.di

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.data.repository.ServiceRepository
import com.welrania.coinshot.util.TokenManager
import i.d.c.f_2
import i.d.c.g_2
import java.util.concurrent.TimeUnit
import m.d0
import m.h0
import m.z
import p.s
import p.v.a.h_2

object NetworkModule {

    /**
     * Registered as Single, so one client serves every request; it keeps the context given to
     * networkModule for token lookups.
     */
    class HttpClientFactory constructor(private val context: Context) :
        Function2<o.a.c.m.a, o.a.c.j.a, d0> {
        override fun invoke(scope: o.a.c.m.a, params: o.a.c.j.a): d0 {
            val loggingInterceptor =
                m.o0.a(null, 1, null).apply { b(m.o0.a.a_2.BODY) }

            // The logging interceptor runs before the auth header is added so the token is not logged
            return d0.a().apply {
                a(loggingInterceptor)
                a(AuthInterceptor(context))

                f(30L, TimeUnit.SECONDS)
                N(30L, TimeUnit.SECONDS)
                O(15L, TimeUnit.SECONDS)
            }.c()

        }

        private class AuthInterceptor constructor(private val context: Context) : z {
            // Adds the stored access token as a bearer header when one is present
            override fun intercept(chain: z.a): h0 {
                val companion = TokenManager
                val request =
                    if (companion.getAccessToken(context) != "") {
                        chain.o().i().apply {
                            // The token is read a second time here, so the header carries that
                            // second read.
                            a("Authorization", "Bearer " + companion.getAccessToken(context))
                        }.b()
                    } else {
                        chain.o().i().b()
                    }
                return chain.a(request)
            }

        }

    }

    class RetrofitServiceFactory : Function2<o.a.c.m.a, o.a.c.j.a, RetrofitService> {
        companion object {
            val instance = RetrofitServiceFactory()
        }

        override fun invoke(scope: o.a.c.m.a, params: o.a.c.j.a): RetrofitService {
            val gson: f_2 = g_2().apply { c() }.b()

            return s.b().apply {
                // The service reuses the single HTTP client from the scope, so that client
                // definition must be registered alongside it.
                g(scope.g(d0::class, null, null))
                // The trailing slash keeps relative endpoint paths under /api/v1/ instead of
                // replacing the last segment.
                c("https://service.example/api/v1/")
                a(h_2.d())
                b(p.w.a.a.g(gson))
            }.e().b(RetrofitService::class.java)

        }
    }

    class RepositoryFactory : Function2<o.a.c.m.a, o.a.c.j.a, ServiceRepository> {
        companion object {
            val instance = RepositoryFactory()
        }

        override fun invoke(scope: o.a.c.m.a, params: o.a.c.j.a): ServiceRepository {
            // Resolves the single RetrofitService, so the repository, service and client form one
            // shared chain.
            return ServiceRepository(
                scope.g(RetrofitService::class, null, null)
            )
        }

    }

    // Registers the HTTP client, the Retrofit service and the repository as single definitions
    fun networkModule(context: Context): o.a.c.i.a = o.a.d.a.b(false, false, { module: o.a.c.i.a ->
        val clientOptions = module.e(false, false)
        // Each call to networkModule builds a new module whose client keeps the context passed in.
        val clientDefinition = o.a.c.e.a(
            module.b(), d0::class, null, HttpClientFactory(context),
            o.a.c.e.d.Single, emptyList(), clientOptions, null, 128, null
        )
        o.a.c.i.b.a(module.a(), clientDefinition)

        val serviceOptions = module.e(false, false)
        val serviceDefinition = o.a.c.e.a(
            module.b(), RetrofitService::class, null, RetrofitServiceFactory.instance,
            o.a.c.e.d.Single, emptyList(), serviceOptions, null, 128, null
        )
        o.a.c.i.b.a(module.a(), serviceDefinition)

        val repositoryOptions = module.e(false, false)
        val repositoryDefinition = o.a.c.e.a(
            module.b(), ServiceRepository::class, null, RepositoryFactory.instance,
            o.a.c.e.d.Single, emptyList(), repositoryOptions, null, 128, null
        )
        o.a.c.i.b.a(module.a(), repositoryDefinition)
    }, 3, null)


}
