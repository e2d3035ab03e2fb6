/*
 * Starts the country lookup once, when the ViewModel is first created, and publishes the parsed
 * result, or null on any failure, through a SingleEventLiveData exposed read-only for observers.
 */
package com.mellaria.tictactoe.splash.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mellaria.tictactoe.splash.domain.model.IpResponseNetworkModel
import com.mellaria.tictactoe.utils.SingleEventLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(val splashRepository: SplashRepository) : ViewModel() {
    private val _ipResponseNetworkModelLiveData = SingleEventLiveData<IpResponseNetworkModel?>()
    val ipResponseNetworkModelLiveData: LiveData<IpResponseNetworkModel?> =
        _ipResponseNetworkModelLiveData

    init {
        viewModelScope.launch {
            sendIpQuery()
        }
    }

    private suspend fun sendIpQuery() {
        // The request runs on the IO dispatcher, and the result is switched back to Main because
        // LiveData.value may only be assigned on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val ipResponseNetworkModel = splashRepository.getIpResponseNetworkModel()
            withContext(Dispatchers.Main) {
                _ipResponseNetworkModelLiveData.value = ipResponseNetworkModel
            }
        }
    }
}
