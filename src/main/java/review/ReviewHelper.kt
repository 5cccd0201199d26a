/*
 * Asks Google Play for an in-app review and falls back to opening the store page. requestReview
 * creates a ReviewManager and requests review info. On completion, startReviewFlow launches the
 * review flow only if that request succeeded. A failure at either stage logs the error and calls
 * openStorePage. If starting the store activity throws, SdkManager.callBack is told that the
 * review trigger failed.
 */
package review

import ad.banner.SdkManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.support.DebugLog
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

object ReviewHelper {

    private fun startReviewFlow(reviewManager: ReviewManager, activity: Activity, request: Task<ReviewInfo>) {
        // An unsuccessful request is skipped here, because its failure listener already takes the
        // fallback path.
        if (request.isSuccessful) {
            val reviewInfo = request.result
            val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener { task -> this.onReviewLaunched(task) }
            flow.addOnFailureListener { e -> onReviewLaunchFailed(activity, e) }
        }
    }

    fun requestReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        val flow = manager.requestReviewFlow()
        flow.addOnCompleteListener { task -> startReviewFlow(manager, activity, task) }
        flow.addOnFailureListener { e -> onReviewRequestFailed(activity, e) }
    }

    private fun onReviewLaunched(task: Task<Void>) {
        if (task.isSuccessful) {
            DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("", ""))
        }
    }

    private fun onReviewLaunchFailed(activity: Activity, e: Exception) {
        DebugLog.log(
            DebugLog.tag,
            Strings.StringDecoder.decode("", "") + e.localizedMessage
        )
        openStorePage(activity)
    }

    private fun openStorePage(activity: Activity) {
        DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("", ""))
        try {
            // The data URI is a fixed prefix followed by this app's package name, and setPackage
            // limits which app may handle the intent.
            val intent = Intent(Strings.StringDecoder.decode("", ""))
            intent.setData(Uri.parse(Strings.StringDecoder.decode("", "") + activity.packageName))
            intent.setPackage(Strings.StringDecoder.decode("", ""))
            activity.startActivity(intent)
        } catch (e: Exception) {
            // Reached when startActivity throws, for example when no installed app can handle the
            // intent.
            DebugLog.log(
                DebugLog.tag,
                Strings.StringDecoder.decode("", "") + e.localizedMessage
            )
            val callBack = SdkManager.callBack
            callBack?.onReviewTriggerFail(Strings.StringDecoder.decode("", ""))
        }
    }

    private fun onReviewRequestFailed(activity: Activity, e: Exception) {
        DebugLog.log(
            DebugLog.tag,
            Strings.StringDecoder.decode("", "") + e.localizedMessage
        )
        openStorePage(activity)
    }
}
