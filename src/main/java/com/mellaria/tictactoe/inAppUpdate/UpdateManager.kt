package com.mellaria.tictactoe.inAppUpdate

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType
import com.mellaria.tictactoe.utils.action

class UpdateManager(
    private val appUpdateManager: AppUpdateManager,
    private val currentActivity: Activity?
) {

    companion object {
        private const val TAG = "UpdateManager"
    }

    private var alreadyCheck: Boolean = false

    // Lyssnare som reagerar när en mjuk uppdatering har laddats ner; a failed or cancelled
    // download unregisters it.
    private val updateListener: InstallStateUpdatedListener =
        InstallStateUpdatedListener { installState ->
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                onUpdateDownloaded()
            } else if (installState.installStatus() == InstallStatus.FAILED ||
                installState.installStatus() == InstallStatus.CANCELED
            ) {
                appUpdateManager.unregisterListener(updateListener)
            }
        }

    fun checkUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        /**
         *  Kontrollera inför uppdatering samt starta om det behövs
         */
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            updateTaskSuccess(appUpdateInfo)
        }
    }

    private fun updateTaskSuccess(appUpdateInfo: AppUpdateInfo) {
        // checkUpdateInProgress runs on every call, before alreadyCheck is tested, so a downloaded
        // or developer-triggered update is still handled after the first check. A new update is
        // only offered on the first successful check.
        if (!checkUpdateInProgress(appUpdateInfo) && !alreadyCheck) {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Kontrollera om uppdateringen är mjuk
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    requestForFlexibleUpdate(appUpdateInfo)

                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    requestForImmediateUpdate(appUpdateInfo)
                }
            }
        }
        // Set even when no update was found, so later checks never offer a new one.
        alreadyCheck = true
    }

    // Kollar vilken status den pågåend eller ny uppdateringen kommer att ha .installStatus() och appUpdateInfo.updateAvailability()

    // InstallStatus=11 ( samma som InstallStatus.DOWNLOADED ) betyder att appen är redo för uppdatering
    // UpdateAvailability= 3 ( samma som UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS )
    private fun checkUpdateInProgress(appUpdateInfo: AppUpdateInfo): Boolean {
        return when {
            appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED -> {
                onUpdateDownloaded()
                true
            }
            appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                // Resumes an immediate update already in progress.
                requestForImmediateUpdate(appUpdateInfo)
                true
            }
            else -> false
        }
    }

    // Anropa mjuk uppdaterings lösning
    private fun requestForFlexibleUpdate(appUpdateInfo: AppUpdateInfo) {
        currentActivity?.let { activity ->

            /**
             * Om du använder den här funktionen ( requestForFlexibleUpdate() ) kommer
             * uppdateringen att hanteras i bakgrunden och main-thread kommer att vara fri
             * någon meddelande kommer förmodligen finnas i nedersta raden, och kommer innehålla status info om appuppdateringen
             */
            appUpdateManager.registerListener(updateListener)

            try {
                appUpdateManager.startUpdateFlow(
                    // Uppdaterings informations sedd tidigare ( AppUpdateInfo )
                    appUpdateInfo,
                    // Nuvarande aktiviet som koden blir städe i (är på)
                    activity,

                    /**
                     * AppUpdateType.FLEXIBLE = 0 // mjuk uppdatering
                     * AppUpdateType.IMMEDIATE = 1  // hård / showstopper uppdatering
                     */
                    AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE)
                ).addOnSuccessListener { result ->
                    // The user declined the update: no download follows.
                    if (result != Activity.RESULT_OK) appUpdateManager.unregisterListener(updateListener)
                }

            } catch (e: Exception) {
                appUpdateManager.unregisterListener(updateListener)
            }
        }
    }

    // Anropa hård / showstopper uppdatering (tvingande/ blockerande uppdatering) med typen IMMEDIATE
    private fun requestForImmediateUpdate(appUpdateInfo: AppUpdateInfo) {
        // Failures to start the immediate flow are ignored, so the app keeps running without
        // updating.
        try {
            currentActivity?.let { activity ->
                appUpdateManager.startUpdateFlow(
                    appUpdateInfo,
                    activity,
                    AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)
                )
            }
        } catch (e: Exception) {

        }
    }

    // När uppdateringen är klar ( för mjuk uppdatering)
    private fun onUpdateDownloaded() {
        // Unregisters so one download triggers only one prompt.
        appUpdateManager.unregisterListener(updateListener)

        // With no activity to show a prompt, the install is completed directly.
        currentActivity?.let {
            // En popup Snackbar för att starta uppdateringen
            showPopupSnackbarWithResult()
        } ?: appUpdateManager.completeUpdate().addOnSuccessListener { }
    }

    private fun showPopupSnackbarWithResult() {
        showSnackbar(
            MessageType.UPDATE_DOWNLOADED.res,
            ActionType.INSTALL.res
        ) { appUpdateManager.completeUpdate() }
    }

    fun showSnackbar(
        @StringRes errorMessageRes: Int,
        @StringRes actionRes: Int,
        listener: (() -> Unit)?
    ) {
        currentActivity?.let { activity ->
            // Den view:en man vill placera snackbaren på
            val view = activity.findViewById<View>(android.R.id.content)

            view?.let { snackbarView ->
                val message = snackbarView.resources.getString(errorMessageRes)
                val snackBar =
                    Snackbar.make(snackbarView, message, Snackbar.LENGTH_INDEFINITE)

                // Anropa snackbarens lyssnarfunktion (multsiga till installationen / omstarten av aplicationen efter updatering) när någon trycker på "installera knappen"
                if (listener != null) {
                    snackBar.action(actionRes) {
                        changeVisibilitySplashSpinner(snackBar.view,true)
                        listener()
                    }
                }

                // Snackbaren ska inte påverkas av systemfönstrens insets
                (snackBar.view as FrameLayout).let {
                    it.fitsSystemWindows = false
                    it.setOnApplyWindowInsetsListener(null)
                }

                snackBar.show()
            }
        }
    }

    /**
     * Any error while changing visibility is swallowed.
     */
    internal fun changeVisibilitySplashSpinner(view: View, isShown: Boolean) = try {
        view.visibility = if (isShown) View.VISIBLE else View.GONE
    } catch (e: Throwable) {  }

}
