package com.mellaria.tictactoe.admob

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.mellaria.tictactoe.R
import java.util.Locale

/**
 * Consent to personalised ads. No consent service is used: the form is a plain yes/no dialog
 * whose answer is kept in the "personalized_ads" preference, and whether the user is in Europe is
 * decided from the device's country.
 */
class Consent {

    /**
     * Asks for consent, then runs [onDone] with whatever the answer was.
     */
    fun requestConsentInfo(activity: Activity, onDone: () -> Unit) {
        getConsentForm(activity) { onDone() }
    }

    /**
     * Shows the form; the answer is saved, the form marked as shown, and [onAnswer] gets true for
     * personalised ads.
     */
    fun getConsentForm(context: Context, onAnswer: (Boolean) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(R.string.consent_title)
            .setMessage(R.string.consent_message)
            .setCancelable(false)
            .setPositiveButton(R.string.alert_dialog_game_button_yes) { _, _ -> saveAnswer(context, true, onAnswer) }
            .setNegativeButton(R.string.alert_dialog_game_button_no) { _, _ -> saveAnswer(context, false, onAnswer) }
            .show()
    }

    private fun saveAnswer(context: Context, isPersonalized: Boolean, onAnswer: (Boolean) -> Unit) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(PERSONALIZED_ADS_KEY, isPersonalized)
            .putBoolean(CONSENT_FORM_SHOWN_KEY, true)
            .apply()
        onAnswer(isPersonalized)
    }

    companion object {
        private const val PERSONALIZED_ADS_KEY = "personalized_ads"
        private const val CONSENT_FORM_SHOWN_KEY = "consent_form_shown"

        /** The EEA, the United Kingdom and Switzerland. */
        private val EUROPEAN_COUNTRIES = setOf(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"
        )

        fun isEuropeanUser(context: Context): Boolean {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val country = telephonyManager?.simCountryIso?.takeIf { it.isNotEmpty() }
                ?: telephonyManager?.networkCountryIso?.takeIf { it.isNotEmpty() }
                ?: Locale.getDefault().country
            return country.uppercase(Locale.ROOT) in EUROPEAN_COUNTRIES
        }

        fun wasConsentFormShown(context: Context): Boolean =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean(CONSENT_FORM_SHOWN_KEY, false)

        /**
         * Non-personalised ads when the user said no.
         */
        fun getAdRequest(context: Context): AdRequest {
            val isPersonalized = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PERSONALIZED_ADS_KEY, true)
            val builder = AdRequest.Builder()
            if (!isPersonalized) {
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply { putString("npa", "1") })
            }
            return builder.build()
        }
    }
}
