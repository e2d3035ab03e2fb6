/*
 * Builds the Retrofit client for the country lookup. Moshi with Kotlin reflection parses the JSON,
 * a default OkHttp client carries the requests, and the ApiService proxy is created on the first
 * read of retrofitService.
 */
package com.mellaria.tictactoe.splash.domain

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class ApiBuilder {
    // The "ip_lookup_url" system property points the lookup at another server (a local one in tests).
    private val baseUrl = System.getProperty("ip_lookup_url") ?: URL_SERVER_API

    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    private val client = OkHttpClient().newBuilder()
        .build()

    /**
     * Retrofit's build rejects a base URL that does not end in a slash, so an overriding property
     * must keep one.
     */
    private val retrofit = Retrofit.Builder()
        .client(client)
        .baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    val retrofitService: ApiService by lazy {
        retrofit.create(ApiService::class.java)
    }

    companion object {
        private const val URL_SERVER_API = "http://ip-api.com/json/"
    }
}
