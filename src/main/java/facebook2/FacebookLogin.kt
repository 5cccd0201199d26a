/*
 * Runs a Facebook sign-in and then two Graph API requests to build a user profile. login
 * initialises the SDK, creates the shared callbackManager, starts a read-permission login and
 * registers LoginCallback, whose success path passes the token to fetchProfile. fetchProfile sends
 * a "me" request, and its response reaches onProfileFetched. That method builds a FaceBookInfo
 * from the id, name and nested picture data and wraps it in a FaceBookUserHolder. When the id is
 * non-empty it sends a second request that ProfileCallback handles.
 */
package facebook2

import ad.banner.SdkManager
import ad.banner.Signer
import android.app.Activity
import android.os.Bundle
import app.support.DebugLog
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import org.json.JSONObject

object FacebookLogin {

    /**
     * Null until the first login call, then replaced with a new instance on every call.
     */
    var callbackManager: CallbackManager? = null

    fun login(activity: Activity) {
        try {
            val application = SdkManager.application
            FacebookSdk.sdkInitialize(SdkManager.getApplication()) { onSdkInitialized() }
            callbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance().logInWithReadPermissions(
                activity,
                listOf(Strings.StringDecoder.decode("", ""))
            )
            LoginManager.getInstance().registerCallback(callbackManager, LoginCallback())
        } catch (e: Exception) {
            // A failure anywhere in this sequence is only printed, and no SdkManager callback
            // fires, so the caller gets no result for this attempt.
            e.printStackTrace()
        }
    }

    private fun onSdkInitialized() {
        DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("", ""))
    }


    fun fetchProfile(accessToken: AccessToken?) {
        val request = GraphRequest.newMeRequest(accessToken) { obj: JSONObject?, response: GraphResponse? ->
                this.onProfileFetched(
                    obj,
                    response
                )
            }
        val params = Bundle()
        params.putString(
            Strings.StringDecoder.decode("", ""),
            Strings.StringDecoder.decode("", "")
        )
        request.parameters = params
        // Returns at once; the parsed body arrives later through the lambda and goes to
        // onProfileFetched.
        request.executeAsync()
    }

    private fun onProfileFetched(obj: JSONObject?, response: GraphResponse?) {
        // When obj is null nothing further happens, so no second request is sent.
        if (obj != null) {
            DebugLog.log(
                DebugLog.tag,
                Strings.StringDecoder.decode("", "") + obj
            )
            // optString gives an empty string, not null, for a missing key, so the isNotEmpty
            // check below is what decides whether the second request goes out.
            val id = obj.optString(Strings.StringDecoder.decode("", ""))

            // 获取用户昵称
            val name = obj.optString(Strings.StringDecoder.decode("", ""))

            // 获取用户头像url
            val picture = obj.optJSONObject(Strings.StringDecoder.decode("", ""))
                ?: throw NullPointerException(Strings.StringDecoder.decode("", ""))
            val data = picture.optJSONObject(Strings.StringDecoder.decode("", ""))
            // Stays null when the nested data object is absent; orEmpty then stores an empty
            // string in the info.
            var pictureUrl: String? = null
            if (data != null) {
                pictureUrl = data.optString(Strings.StringDecoder.decode("", ""))
            }

            val info = FaceBookInfo(
                id,
                name,
                pictureUrl.orEmpty()
            )

            // The holder shares this info object with ProfileCallback, which later sets its
            // avatarUrl.
            val userHolder = FaceBookUserHolder(info)
            if (id != null && id.isNotEmpty()) {
                val parameters = Bundle()
                parameters.putBoolean(
                    Strings.StringDecoder.decode("", ""),
                    false
                )
                parameters.putString(
                    Strings.StringDecoder.decode("", ""),
                    Strings.StringDecoder.decode("", "")
                )
                parameters.putString(
                    Strings.StringDecoder.decode("", ""),
                    Strings.StringDecoder.decode("", "")
                )
                parameters.putString(
                    Strings.StringDecoder.decode("", ""),
                    Strings.StringDecoder.decode("", "")
                )
                // The path is Signer.sign applied to a builder holding "/" plus the id, and the
                // request uses the current access token rather than the one passed to
                // fetchProfile.
                val request = GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    Signer.sign("", "", StringBuilder("/").append(id)),
                    parameters,
                    HttpMethod.GET,
                    ProfileCallback(userHolder)
                )
                DebugLog.log(
                    DebugLog.tag,
                    Strings.StringDecoder.decode("", "") + request.version
                )
                request.executeAsync()
            }
        }
    }

}
