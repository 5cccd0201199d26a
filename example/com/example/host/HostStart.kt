package com.example.host

import android.os.Looper
import android.widget.Button
import androidx.startup.InitializationProvider
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * Starts the example host under Robolectric (not a test: run by the README's start command, profile "example").
 * Taps the buttons named in -Dtaps=a,b,... (all by default) and prints what the SDK reports.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class)
class HostStart {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.example.ad_lib.androidx-startup")
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val activity = controller.get()
        val taps = System.getProperty("taps").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        for (name in taps.ifEmpty { activity.actions.keys.toList() }) {
            println("[host] tap $name")
            activity.window.decorView.findViewWithTag<Button>(name)?.performClick() ?: println("[host] no button $name")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        }
        controller.pause().stop().destroy()
    }
}
