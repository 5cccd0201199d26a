/*
 * Keeps a LiveData flag of whether a network is usable. The flag starts true and
 * NetworkStateCallback changes it. startMonitoring gets the ConnectivityManager from the
 * application, posts false when no connected active network exists, and registers a callback for
 * internet-capable Wi-Fi or cellular networks. The monitoring flag makes repeat starts do nothing
 * and stops act only after a start.
 */
package app.network

import Strings.StringDecoder
import ad.banner.SdkManager
import app.support.DebugLog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData

object NetworkMonitor {

    var monitoring: Boolean = false

    var connectivityManager: ConnectivityManager? = null
    var networkCallback: NetworkStateCallback? = null

    /**
     * Starts true, so observers see "available" until a check says otherwise; NetworkStateCallback
     * relies on this value never being null.
     */
    val networkAvailable = MutableLiveData<Boolean>().apply { value = true }

    fun startMonitoring() {
        if (monitoring) return

        connectivityManager =
            SdkManager.getApplication().getSystemService(StringDecoder.decode("", "")) as ConnectivityManager
        val networkInfo = connectivityManager?.activeNetworkInfo
        // Only posts false; a connected network keeps the initial true.
        if (networkInfo == null || !networkInfo.isConnected || !networkInfo.isAvailable) {
            networkAvailable.postValue(false)
        }

        val builder = NetworkRequest.Builder()
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        // Several transport types in one request match a network with any one of them.
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)

        val networkRequest = builder.build()
        networkCallback = NetworkStateCallback()
        // The callback is kept so stopMonitoring can unregister the same object.
        connectivityManager?.registerNetworkCallback(networkRequest, networkCallback!!)
        monitoring = true
    }

    fun stopMonitoring() {
        if (networkCallback == null) return

        try {
            if (monitoring) {
                // Cleared before unregistering, so a throw still lets a later startMonitoring
                // register again.
                monitoring = false
                connectivityManager?.unregisterNetworkCallback(networkCallback!!)
            }
        } catch (e: Exception) {
            DebugLog.log(
                DebugLog.tag,
                  StringDecoder.decode("", "") + e.message
            )
        }
    }
}
