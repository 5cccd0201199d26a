/*
 * Resolves one device identifier and hands it to analytics. fetch reads the advertising ID info
 * and writes the ID into idRef. It then either adopts that ID as DeviceId.deviceId and saves it,
 * or falls back to a saved or newly computed value through PreferenceStore. Afterwards, if
 * ThinkingAnalyticsHelper is enabled, the final DeviceId.deviceId logs in to TDAnalytics and
 * becomes an Adjust global callback parameter.
 */
package app.support

import ad.banner.Signer
import android.content.Context
import android.text.TextUtils
import Strings.StringDecoder as Strings
import cn.thinkingdata.analytics.TDAnalytics
import com.adjust.sdk.Adjust
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException
import kotlin.jvm.internal.Ref

class AdIdFetcher(
	private val context: Context,
	private val idRef: Ref.ObjectRef<String?>
) {
	fun fetch() {
		var adInfo: AdvertisingIdClient.Info? = null
		try {
            // This is a blocking lookup. Each failure below is only logged and leaves adInfo null,
            // which sends the code down the fallback path.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
		} catch (e: IOException) {
			val logRequestFailed = Strings.decode("", "")
			DebugLog.log(DebugLog.tag, logRequestFailed)
		} catch (e: GooglePlayServicesNotAvailableException) {
			val logServiceUnavailable = Strings.decode("", "")
			DebugLog.log(DebugLog.tag, logServiceUnavailable)
		} catch (e: Exception) {
			val logError = Strings.decode("", "") + e
			DebugLog.log(DebugLog.tag, logError)
		}

		val idMessage = StringBuilder()
			.append(Strings.decode("", ""))
			.append(if (adInfo != null) adInfo.id else null)
			.append(Strings.decode("", ""))
			.append(if (adInfo != null) adInfo.isLimitAdTrackingEnabled else null)
		val sign = Signer.sign("", "", idMessage)
		val tag = DebugLog.tag
		DebugLog.log(tag, sign)
		idRef.element = if (adInfo != null) adInfo.id else null

		// An empty ID, or one equal to a decoded constant, counts as unusable.
		if (TextUtils.isEmpty(idRef.element) || Strings.decode("", "") == idRef.element) {
			val prefs = PreferenceStore.getInstance()
			val saved = prefs.preferences.getString(
				Strings.decode("", ""),
				null
			)
			// Reusing the saved value keeps the fallback ID stable across runs, because computeId
			// can derive it from a random UUID.
			if (!TextUtils.isEmpty(saved) && Strings.decode("", "") != saved) {
				DeviceId.deviceId = saved
			} else {
				val generated = DeviceId.computeId(context = context)
				DeviceId.deviceId = generated
				PreferenceStore.getInstance().putString(
					Strings.decode("", ""),
					generated
				)
			}
			val deviceIdLog = StringBuilder()
				.append(Strings.decode("", ""))
				.append(DeviceId.deviceId)
				.append(Strings.decode("", ""))
				.toString()
			DebugLog.log(tag, deviceIdLog)
		} else {
			DeviceId.deviceId = idRef.element
			PreferenceStore.getInstance().putString(
				Strings.decode("", ""),
				idRef.element
			)
		}

		if (ThinkingAnalyticsHelper.enabled) {
			// Last attempt to fill an empty deviceId from preferences; the analytics calls are
			// skipped if it is still empty.
			if (TextUtils.isEmpty(DeviceId.deviceId)) {
				val prefs = PreferenceStore.getInstance()
				DeviceId.deviceId = prefs.preferences.getString(
					Strings.decode("", ""),
					null
				)
			}
			val did = DeviceId.deviceId
			if (!TextUtils.isEmpty(did)) {
				TDAnalytics.login(did)
				Adjust.addGlobalCallbackParameter(
					Strings.decode("", ""),
					did
				)
			}
		}
	}
}
