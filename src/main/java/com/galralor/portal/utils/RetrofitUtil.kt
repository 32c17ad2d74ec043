package com.galralor.portal.utils

import android.util.Log

import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitUtil {
    fun <T> getApi(
        service: Class<T>,
        withoutConverters: Boolean = false
    ): T {
        return if (withoutConverters) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .build()
                .create(service)
        } else {
            // Scalars comes first so String and primitive bodies are read as plain text; Gson
            // accepts any type and would otherwise take them.
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service)
        }
    }
    fun <T> getApi(c: Class<T>): T = getApi(c, false)
    val baseUrl:String="https://api.service.example/"
    private val interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor { message ->
        Log.i("http", "--> ${message.unicodeToString(message)}")
    }.apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(interceptor)
        .retryOnConnectionFailure(true)
        .build()

    companion object {
        // Synchronized init gives concurrent first callers the same instance.
        val instance: RetrofitUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RetrofitUtil()
        }
    }
}
