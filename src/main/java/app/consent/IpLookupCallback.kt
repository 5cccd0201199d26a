/*
 * Handles the OkHttp response of an IP lookup and reports a boolean through
 * ConsentDialog.callback, which must be set before the request completes; if it is null, nothing
 * is reported. Only an HTTP 200 whose body parses into an IpInfo with code 0 can yield true, and
 * only when its province is in ConsentDialog.labels; every other path reports false. On that
 * success path the province and the country abbreviation are also saved to PreferenceStore.
 */
package app.consent

import app.support.DebugLog
import app.support.GsonHolder
import app.support.PreferenceStore
import com.example.ad_lib.sdk.bean.IpInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Parses the IP lookup response and reports whether its province is one of [ConsentDialog.labels]
 */
class IpLookupCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("", ""))
        ConsentDialog.callback?.onCall(false)
    }

    override fun onResponse(call: Call, response: Response) {
        if (200 == response.code) {
            val responseBody = response.body
            var jsonData = ""
            if (responseBody != null) {
                // bytes() reads the whole body into memory and closes it.
                val bytes = responseBody.bytes()
                if (bytes != null) {
                    jsonData = String(bytes, Charsets.UTF_8)
                } else {
                    ConsentDialog.callback?.onCall(false)
                    return
                }
            } else {
                ConsentDialog.callback?.onCall(false)
                return
            }
            //parse json data
            var ipDto: IpInfo? = null
            try {
                // lazily create the shared Gson instance
                val gson: Gson = synchronized(GsonHolder::class.java) {
                    if (GsonHolder.gson == null) {
                        GsonHolder.gson = GsonBuilder().create()
                    }
                    GsonHolder.gson!!
                }
                ipDto = gson.fromJson(jsonData, IpInfo::class.java)
            } catch (e: JsonSyntaxException) {
                // A malformed body leaves ipDto null, so the code below reports false.
                e.printStackTrace()
            }
            DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("", "") + ipDto)
            if (ipDto != null && ipDto.code == 0) {
                PreferenceStore.getInstance()
                    .putString(Strings.StringDecoder.decode("", ""),
                        ipDto.data.province)
                PreferenceStore.getInstance()
                    .putString(Strings.StringDecoder.decode("", ""),
                        ipDto.data.nation_name_en_abbr)
                ConsentDialog.callback?.onCall(ConsentDialog.labels.contains(ipDto.data.province))
            } else {
                ConsentDialog.callback?.onCall(false)
            }
        } else {
            // Closes the unread response so its connection is released.
            response.close()
            DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("", ""))
            ConsentDialog.callback?.onCall(false)
        }
    }
}
