/*
 * Wraps the lookup so that any Throwable, whether a network or parse error, becomes a null result
 * instead of propagating.
 */
package com.mellaria.tictactoe.splash.domain

import com.mellaria.tictactoe.splash.domain.model.IpResponseNetworkModel

class SplashRepository(private val apiService: ApiService) {
    suspend fun getIpResponseNetworkModel(): IpResponseNetworkModel? = try {
        apiService.getIpResponseNetworkModel()
    } catch (e: Throwable) {
        null
    }
}
