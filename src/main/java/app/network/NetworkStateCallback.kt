/*
 * Turns ConnectivityManager callbacks into changes of NetworkMonitor.networkAvailable. It posts
 * only when the value actually flips, and fetches remote config again when connectivity comes
 * back.
 */
package app.network

import Strings.StringDecoder
import app.remote.RemoteConfig
import app.support.DebugLog
import android.net.ConnectivityManager
import android.net.Network

class NetworkStateCallback : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // If the flag is already true, a second network appearing does nothing.
        if (!NetworkMonitor.networkAvailable.value!!) {
            NetworkMonitor.networkAvailable.postValue(true)
            DebugLog.log(
                DebugLog.tag,
                  StringDecoder.decode("", "")
            )
            RemoteConfig.fetchRemoteConfig()
        }
    }

    override fun onLost(network: Network) {
        // Losing one network while another stays active keeps the flag true.
        if (NetworkMonitor.networkAvailable.value!! && NetworkMonitor.connectivityManager?.activeNetwork == null) {
            NetworkMonitor.networkAvailable.postValue(false)
            DebugLog.log(
                DebugLog.tag,
                  StringDecoder.decode("", "")
            )
        }
    }
}
