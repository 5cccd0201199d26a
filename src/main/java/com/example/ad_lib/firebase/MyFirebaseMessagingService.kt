/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message is logged. A data payload
 * enqueues one MyWorker run through WorkManager, and a notification payload is posted as a system
 * notification that opens SdkManager.pendingIntent when one is set. A non-empty new token is
 * passed on to SdkManager.callBack.
 */
package com.example.ad_lib.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.example.ad_lib.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import ad.banner.SdkManager
import Strings.StringDecoder
import app.support.DebugLog

class MyFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        /**
         * Runs once when the class is initialised, and the decoded value is discarded.
         */
        init {
            StringDecoder.decode("", "")
        }
    }

    override fun onMessageReceived(
        message: RemoteMessage
    ) {
        DebugLog.log(
            DebugLog.tag,
            StringDecoder.decode("", "") + message.from
        )

        // Check if message contains a data payload.
        if (message.data.isNotEmpty()) {
            DebugLog.log(
                DebugLog.tag,
                StringDecoder.decode("", "") + message.from
            )

            // One request per data message with no input data attached, so the worker gets nothing
            // from the message itself.
            val work = OneTimeWorkRequest.Builder(
                MyWorker::class.java
            ).build()

            WorkManager.getInstance(this).beginWith(work).enqueue()
        }


        // Check if message contains a notification payload.
        message.notification?.let {
            DebugLog.log(
                DebugLog.tag,
                StringDecoder.decode("", "") + message.from
            )

            val channelId = getString(R.string.default_notification_channel_id)
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)


            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(it.title)
                .setContentText(it.body)
                .setAutoCancel(true)
                .setSound(soundUri)

            // Without a stored intent the notification is posted with no tap action.
            val mIntent = SdkManager.pendingIntent
            if (mIntent != null) {
                // The flag is added to the shared object itself, so it stays on
                // SdkManager.pendingIntent afterwards.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Request code 0 is reused each time, so an equal earlier PendingIntent is
                // returned as it was, keeping its original extras.
                notificationBuilder.setContentIntent(
                    PendingIntent.getActivity(
                        this@MyFirebaseMessagingService,
                        0,
                        mIntent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }

            val notificationManager = getSystemService(StringDecoder.decode("", "")) as NotificationManager
            // Calling createNotificationChannel with an existing id keeps the importance already
            // set, so repeating it for each message only refreshes the name.
            val channel = NotificationChannel(
                channelId, StringDecoder.decode("", ""),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
            // Fixed id 0 makes each new notification replace the last one instead of stacking.
            notificationManager.notify(0, notificationBuilder.build())
        }

    }

    override fun onNewToken(
        token: String
    ) {
        DebugLog.log(
            DebugLog.tag,
            StringDecoder.decode("", "") + token
        )

        // Empty tokens are logged above but not forwarded, and the third argument is always null
        // here.
        if (!TextUtils.isEmpty(token)) {
            val callBack = SdkManager.callBack
            callBack?.onFCMTokenCallBack(true, token, null)
        }
    }
}
