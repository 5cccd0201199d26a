/*
 * Shows a centered loading dialog over the given activity, dimmed by half. Touching outside or
 * pressing back cannot dismiss it, so the caller must dismiss it.
 */
package app.ui

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import com.example.ad_lib.R

class LoadingDialog(themeResId: Int, val activity: Activity) : Dialog(activity, themeResId) {
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.wsdk_loading_dialog)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.attributes.dimAmount = 0.5f
    }
}
