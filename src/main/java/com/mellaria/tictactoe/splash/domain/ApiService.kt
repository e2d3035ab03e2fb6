/*
 * Declares one suspend GET that asks only for the countryCode and country fields, which Moshi
 * parses into IpResponseNetworkModel.
 */
package com.mellaria.tictactoe.splash.domain

import com.mellaria.tictactoe.splash.domain.model.IpResponseNetworkModel
import retrofit2.http.GET

interface ApiService {
    @GET("?fields=countryCode,country")
    suspend fun getIpResponseNetworkModel(): IpResponseNetworkModel
}
