/*
 * Handles the response to the second profile request and completes the FaceBookInfo held by
 * userHolder. On an error response it logs the message, reports the current info through
 * SdkManager.callBack and stores that info as JSON in PreferenceStore. On a response with a body
 * it reads the picture URL, sets avatarUrl, reports success and stores the JSON the same way. A
 * response without a body only calls publish.
 */
package facebook2

import ad.banner.SdkManager
import app.support.DebugLog
import app.support.GsonHolder
import app.support.PreferenceStore
import com.facebook.FacebookRequestError
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

/**
 * 用户信息回调
 */
class ProfileCallback(private val userHolder: FaceBookUserHolder) : GraphRequest.Callback {
    override fun onCompleted(response: GraphResponse) {
        if (response.error != null) {
            // handle error
            val exception: FacebookRequestError? = response.error
            DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("", "") + exception!!.errorMessage)
            val callBack = SdkManager.callBack
            if (callBack != null) {
                callBack.onFbSuccess(userHolder.info)
            }
            val info = userHolder.info
            var json: String?
            try {
                // Lazily create the shared Gson instance
                val gson: Gson = synchronized(GsonHolder::class.java) {
                    // The shared Gson is created once, under a lock on the GsonHolder class, so
                    // concurrent callbacks cannot create two instances.
                    if (GsonHolder.gson == null) {
                        GsonHolder.gson = GsonBuilder().create()
                    }
                    GsonHolder.gson!!
                }
                json = gson.toJson(info)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                // json stays null when serialisation fails, and that null is still written to the
                // store.
                json = null
            }
            PreferenceStore.getInstance().putString(
                Strings.StringDecoder.decode("", ""), json
            )
            return
        }
        val jsonObject = response.jsonObject
        if (jsonObject == null) {
            Strings.StringDecoder.decode("", "")
            userHolder.publish()
            return
        }
        DebugLog.log(
            DebugLog.tag,
            Strings.StringDecoder.decode("", "") + jsonObject
        )

        var pictureUrl: String? = null
        try {
            val picture =
                jsonObject.getJSONObject(Strings.StringDecoder.decode("", ""))
            pictureUrl = picture.getString(Strings.StringDecoder.decode("", ""))
            DebugLog.log(
                DebugLog.tag,
                Strings.StringDecoder.decode("", "") + pictureUrl
            )
        } catch (e: java.lang.Exception) {
            Strings.StringDecoder.decode("", "")
            e.stackTrace
            // If the picture data is missing, publish is called and execution still continues
            // below. In that case avatarUrl becomes an empty string and success is still reported.
            userHolder.publish()
        }
        userHolder.info.avatarUrl = pictureUrl.orEmpty()
        val callBack = SdkManager.callBack
        if (callBack != null) {
            callBack.onFbSuccess(userHolder.info)
        }
        val json: String? = GsonHolder.toJson(userHolder.info)
        PreferenceStore.getInstance().putString(
            Strings.StringDecoder.decode("", ""), json
        )
    }
}
