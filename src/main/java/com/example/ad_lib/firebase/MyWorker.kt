package com.example.ad_lib.firebase

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/** The work a push data message hands to WorkManager. */
class MyWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        return Result.success()
    }
}
