// Stand-in for Google Mobile Ads: no ad network is contacted; initialization completes at once,
// banners are empty views and full-screen ads load and "show" by calling their callbacks.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardItem

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        postOnMain { listener.onInitializationComplete(InitializationStatus()) }
    }
}

internal fun postOnMain(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

/** Width and height in dp. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        private const val ANCHORED_BANNER_HEIGHT = 50

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, ANCHORED_BANNER_HEIGHT)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: android.os.Bundle) = this

        fun build() = AdRequest()
    }
}

open class AdError

class LoadAdError : AdError()

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}

    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}
