package com.example.host

import android.app.Application
import com.example.ad_lib.sdk.WCommercialSDK

/** The example host app: starts the SDK when the process starts. */
class HostApp : Application() {
    override fun onCreate() {
        super.onCreate()
        WCommercialSDK.setOpenLog(true)
        try {
            WCommercialSDK.init(this)
        } catch (e: RuntimeException) {
            println("[host] WCommercialSDK.init stopped: $e")
        }
    }
}
