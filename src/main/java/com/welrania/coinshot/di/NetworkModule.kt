/*
 * Sets up Koin definitions for the network stack: an OkHttpClient, a Retrofit-backed
 * RetrofitService built on that client, and a ServiceRepository built on that service. Each
 * factory gets its dependency from the Koin scope, so the repository needs the service and the
 * service needs the client. All three are registered as singles. The suppression lets this file
 * call Koin members that are not public, such as the BeanDefinition constructor and makeOptions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.welrania.coinshot.di

import android.content.Context
import android.content.pm.ApplicationInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.data.repository.ServiceRepository
import com.welrania.coinshot.util.TokenManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.module.addDefinition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {

    /**
     * Holds the context so it can read the debuggable flag and hand it to the token lookup each
     * time a request is made.
     */
    class HttpClientFactory constructor(private val context: Context) :
        Function2<Scope, DefinitionParameters, OkHttpClient> {
        override fun invoke(scope: Scope, params: DefinitionParameters): OkHttpClient {
            val loggingInterceptor =
                HttpLoggingInterceptor().apply {
                    // A debuggable build logs full request and response bodies, and any other
                    // build logs nothing.
                    setLevel(
                        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                            HttpLoggingInterceptor.Level.BODY
                        else
                            HttpLoggingInterceptor.Level.NONE
                    )
                }

            // The logging interceptor runs before the auth header is added so the token is not logged
            return OkHttpClient.Builder().apply {
                addInterceptor(loggingInterceptor)
                addInterceptor(AuthInterceptor(context))

                // A slow server fails after 30 seconds to connect or between reads, and writes of
                // the request body fail sooner, after 15 seconds.
                connectTimeout(30L, TimeUnit.SECONDS)
                readTimeout(30L, TimeUnit.SECONDS)
                writeTimeout(15L, TimeUnit.SECONDS)
            }.build()

        }

        private class AuthInterceptor constructor(private val context: Context) : Interceptor {
            // Adds the stored access token as a bearer header when one is present
            override fun intercept(chain: Interceptor.Chain): Response {
                // The token is read again for every request, so a token saved after login is used
                // without rebuilding the client.
                val request =
                    if (TokenManager.getAccessToken(context) != "") {
                        chain.request().newBuilder().apply {
                            addHeader("Authorization", "Bearer " + TokenManager.getAccessToken(context))
                        }.build()
                    } else {
                        // With no token the request is sent as built, with no Authorization
                        // header.
                        chain.request().newBuilder().build()
                    }
                return chain.proceed(request)
            }

        }

    }

    /**
     * The shared instance is registered as the definition factory, so no state is kept between
     * calls.
     */
    class RetrofitServiceFactory : Function2<Scope, DefinitionParameters, RetrofitService> {
        companion object {
            val instance = RetrofitServiceFactory()
        }

        override fun invoke(scope: Scope, params: DefinitionParameters): RetrofitService {
            // Lenient parsing lets Gson accept JSON that does not follow the strict syntax.
            val gson: Gson = GsonBuilder().apply { setLenient() }.create()

            return Retrofit.Builder().apply {
                // Resolves the single OkHttpClient definition, so it carries the logging, auth and
                // timeout settings from HttpClientFactory.
                client(scope.get(OkHttpClient::class, null, null))
                // Retrofit requires the base URL to end with a slash. Relative endpoint paths are
                // resolved under v1.
                baseUrl("https://service.example/api/v1/")
                // Lets service methods return RxJava 2 types such as Observable, which the use
                // cases subscribe to.
                addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                addConverterFactory(GsonConverterFactory.create(gson))
            }.build().create(RetrofitService::class.java)

        }
    }

    class RepositoryFactory : Function2<Scope, DefinitionParameters, ServiceRepository> {
        companion object {
            val instance = RepositoryFactory()
        }

        /**
         * Wraps the single RetrofitService resolved from the same scope.
         */
        override fun invoke(scope: Scope, params: DefinitionParameters): ServiceRepository {
            return ServiceRepository(
                scope.get(RetrofitService::class, null, null)
            )
        }

    }

    // Registers the HTTP client, the Retrofit service and the repository as single definitions
    fun networkModule(context: Context): Module = org.koin.dsl.module(false, false, fun(module: Module) {
        // Each definition gets its own options object from the module.
        val clientOptions = module.makeOptions(false, false)
        // Kind.Single makes Koin create the client once and reuse it for every injection in the
        // root scope.
        val clientDefinition = BeanDefinition(
            module.rootScope, OkHttpClient::class, null, HttpClientFactory(context),
            Kind.Single, emptyList(), clientOptions
        )
        // A definition has no effect until it is added to the module's definition set.
        module.definitions.addDefinition(clientDefinition)

        val serviceOptions = module.makeOptions(false, false)
        val serviceDefinition = BeanDefinition(
            module.rootScope, RetrofitService::class, null, RetrofitServiceFactory.instance,
            Kind.Single, emptyList(), serviceOptions
        )
        module.definitions.addDefinition(serviceDefinition)

        val repositoryOptions = module.makeOptions(false, false)
        // Registering the repository as a single means every use case shares one repository and
        // one network client.
        val repositoryDefinition = BeanDefinition(
            module.rootScope, ServiceRepository::class, null, RepositoryFactory.instance,
            Kind.Single, emptyList(), repositoryOptions
        )
        module.definitions.addDefinition(repositoryDefinition)
    })


}
