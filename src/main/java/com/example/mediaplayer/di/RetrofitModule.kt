/*
 * Provides the network objects as application-wide singletons, each built once and passed into the
 * next: the logging interceptor goes into the OkHttp client, and the client backs the Retrofit
 * instance that creates the ApiService. Replies are parsed with Gson and returned as RxJava 3
 * types, which the view models subscribe to.
 */
package com.example.mediaplayer.di

import android.content.Context
import com.example.mediaplayer.network.ApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

/**
 * The HTTP chain of the view models: logging interceptor, one OkHttp client, and the Retrofit
 * ApiService on the sign-in server.
 */
@Module
@InstallIn(SingletonComponent::class)
object RetrofitModule {

    @Singleton
    @Provides
    fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        // BODY level logs the headers and full bodies of every request and response.
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        return interceptor
    }

    @Singleton
    @Provides
    fun getOkHttpCleint(httpLoggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .build()
    }

    @Singleton
    @Provides
    fun getApiInterface(@ApplicationContext context: Context, okHttpClient: OkHttpClient): ApiService {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://service.example/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
        // Retrofit.create builds a proxy that implements ApiService from the interface's
        // annotations.
        return retrofit.create(ApiService::class.java)
    }
}
