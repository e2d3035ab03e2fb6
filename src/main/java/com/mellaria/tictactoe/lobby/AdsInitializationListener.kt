/*
 * Supplies one shared object as the completion callback for mobile ads initialization.
 */
package com.mellaria.tictactoe.lobby

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal object AdsInitializationListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
    }
}
