/*
 * Deletes a player's node from Firebase Realtime Database in the background, using the id passed
 * in the work input as the database path. doWork blocks on the delete with Tasks.await, which is
 * allowed because a Worker runs off the main thread, and turns any thrown error into a failure
 * result.
 */
package com.mellaria.tictactoe.workManager

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.android.gms.tasks.Tasks

import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.mellaria.tictactoe.utils.Constants

class RemoveUserWorker (
    ctx: Context,  params: WorkerParameters
) : Worker(ctx, params) {


                companion object {
                    private const val TAG = "RemoveUserWorker"
                }

    override fun doWork(): Result {
        return try {

            // A missing key is still a success. The result is returned after the delete finishes;
            // a failed delete throws into the catch.
            val playerIdKey = inputData.getString(Constants.PLAYER_ID_KEY)
            playerIdKey?.let{
                // The key itself is the path, resolved from the database root.
                Tasks.await(
                    Firebase.database.getReference(it).removeValue()
                        .addOnSuccessListener {

                        }
                )
            }
            Result.success()
        } catch (e: Throwable) {
            Log.e(TAG, "doWork: $e")
            Result.failure()
        }
    }
}
