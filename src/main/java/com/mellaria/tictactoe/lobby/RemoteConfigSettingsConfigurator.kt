/*
 * Configures remote config so that fetched values are reused for at least one hour before another
 * fetch can reach the server.
 */
package com.mellaria.tictactoe.lobby

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

internal object RemoteConfigSettingsConfigurator : (FirebaseRemoteConfigSettings.Builder) -> Unit {
    private const val ONE_HOUR: Long = 3600

    override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
        builder.minimumFetchIntervalInSeconds = ONE_HOUR
    }
}
