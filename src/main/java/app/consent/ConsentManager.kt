/*
 * Runs the User Messaging Platform consent flow and reports to one stored callback whether ads may
 * be requested. requestConsent stores the callback and asks UMP to refresh consent information.
 * When the refresh succeeds, loadForm shows the consent form if UMP requires one, and
 * onFormDismissed then reports true when ads can be requested or false on a form error. When the
 * refresh fails, onFormError reports false. resultCallback is shared state, so a later
 * requestConsent call replaces the callback from an earlier one.
 */
package app.consent

import ad.banner.ConfigLoadCallback
import ad.banner.SdkManager
import app.support.DebugLog
import android.app.Activity
import android.app.Application
import com.example.ad_lib.sdk.bean.WCallback
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * consent call
 */
object ConsentManager {
    var resultCallback: WCallback? = null

    fun requestConsent(activity: Activity, loadCallback: ConfigLoadCallback) {
        resultCallback = loadCallback

        val debugSettings = ConsentDebugSettings.Builder(activity)
            .setDebugGeography(ConsentDebugSettings
                .DebugGeography
                .DEBUG_GEOGRAPHY_EEA)
            .addTestDeviceHashedId(Strings.StringDecoder
                .decode("", ""))
            .build()
        val params = ConsentRequestParameters.Builder().build()
        val application: Application? = SdkManager.application
        val consentInformation = UserMessagingPlatform
            .getConsentInformation(SdkManager.getApplication())
        consentInformation.requestConsentInfoUpdate(activity,
            params,
            { loadForm(activity, consentInformation) },
            ::onFormError)

        // This check runs right after the refresh is issued, so it uses the consent state UMP
        // already stored from an earlier session, and ads can start without waiting for the
        // asynchronous update.
        if (consentInformation.canRequestAds()) {
            resultCallback?.onCall(true)
        }
    }

    fun loadForm(activity: Activity, information: ConsentInformation) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
            onFormDismissed(information, formError)
        }
    }

    fun onFormDismissed(information: ConsentInformation, e: FormError?) {
        if (e != null) {
            DebugLog.log(DebugLog.tag,
                Strings.StringDecoder.decode("", "")
                        + "${e.errorCode}" + Strings.StringDecoder.decode("", "") + "${e.message}")
            resultCallback?.onCall(false)
        } else {
            // If the form closes without error but ads still cannot be requested, no result is
            // reported.
            if (information.canRequestAds()) {
                resultCallback?.onCall(true)
            }
        }
    }

    fun onFormError(e: FormError) {
        DebugLog.log(DebugLog.tag,
            Strings.StringDecoder.decode("", "")
                    + "${e.errorCode}" + Strings.StringDecoder.decode("", "") + "${e.message}")
        resultCallback?.onCall(false)
    }
}
