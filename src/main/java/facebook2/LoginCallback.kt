/*
 * Receives the Facebook login outcome. Cancel and error are logged and forwarded to
 * SdkManager.callBack when one is set. Success hands the access token to
 * FacebookLogin.fetchProfile, which continues the profile flow.
 */
package facebook2

import ad.banner.SdkManager
import app.support.DebugLog
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

class LoginCallback : FacebookCallback<LoginResult> {
    override fun onCancel() {
        DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("", ""))
        val context = SdkManager.application
        val callBack = SdkManager.callBack
        if (callBack != null) {
            callBack.onFbCancel()
        }
    }

    override fun onError(error: FacebookException) {
        DebugLog.log(
            DebugLog.tag,
            Strings.StringDecoder.decode("", "") + error.message
        )
        val context = SdkManager.application
        val callBack = SdkManager.callBack
        if (callBack != null) {
            // If the exception has no message, a fixed fallback string is passed instead.
            callBack.onFbError(
                error.message ?: Strings.StringDecoder.decode("", "")
            )
        }
    }

    override fun onSuccess(loginResult: LoginResult) {
        val accessToken = loginResult.accessToken
        // No SdkManager callback fires here; success is reported later by ProfileCallback.
        FacebookLogin.fetchProfile(accessToken)
    }
}
