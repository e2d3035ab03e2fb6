package com.mellaria.tictactoe.workManager

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.android.gms.tasks.Tasks

import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.mellaria.tictactoe.utils.Constants

class RemoveGameWorker(
    ctx: Context,  params: WorkerParameters
) : Worker(ctx, params) {


                companion object {
                    private const val TAG = "RemoveGameWorker"
                }

    override fun doWork(): Result {
        return try {

            // A missing key removes nothing but still reports success. Success is returned once
            // the delete has completed; a failed delete throws into the catch.
            val gameNameKey = inputData.getString(Constants.GAME_NAME_KEY)
            gameNameKey?.let{
                Tasks.await(Firebase.database.getReference(it).removeValue())
            }
            Result.success()
        } catch (e: Throwable) {
            Log.e(TAG, "doWork: $e")
            Result.failure()
        }
    }
}
