/*
 * Shows a non-cancelable two-button alert dialog and passes the user's choice to the callback
 * given to show as a boolean, true for the positive button and false for the negative one, then
 * dismisses the dialog. It also holds labels, a list of decoded strings that IpLookupCallback
 * matches a province against, and the shared callback field that IpLookupCallback reports through.
 */
package app.consent

import ad.banner.DataProcessingCallback
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.example.ad_lib.sdk.bean.WCallback

object ConsentDialog {
    /**
     * IpLookupCallback checks membership here with contains(), which compares strings by equality,
     * so a province must match an entry exactly, case included.
     */
    val labels = arrayOf(
        Strings.StringDecoder.decode("", ""),
        Strings.StringDecoder.decode("", ""),
        Strings.StringDecoder.decode("", ""),
        Strings.StringDecoder.decode("", ""),
        Strings.StringDecoder.decode("", ""),
        Strings.StringDecoder.decode("", ""),
        Strings.StringDecoder.decode("", ""),
        Strings.StringDecoder.decode("", ""),
        Strings.StringDecoder.decode("", "")
    )

    var shown = false
    var callback:WCallback? = null

    fun show(context: Activity, processingCallback: DataProcessingCallback) {
        val callback: WCallback = processingCallback


        val builder = AlertDialog.Builder(context)
        builder.setTitle(Strings.StringDecoder.decode("", "")) //Set title
        builder.setMessage(Strings.StringDecoder.decode("", "")) //content
        builder.setPositiveButton(Strings.StringDecoder.decode("", "")){
                dialogInterface: DialogInterface, i -> onPositive(callback, dialogInterface, i) }
        builder.setNegativeButton(Strings.StringDecoder.decode("", "")){
                dialogInterface: DialogInterface, i -> onNegative(callback, dialogInterface, i)}
        // Blocks back-button and outside-touch dismissal, so the callback is reached only through
        // one of the two buttons.
        builder.setCancelable(false)
        val dialog = builder.create() //创建对话框
        dialog.show()
    }

    fun onNegative(callback: WCallback, di: DialogInterface, i: Int) {
        callback.onCall(false)
        di.dismiss()
    }

    fun onPositive(callback: WCallback, di: DialogInterface, i: Int){
        callback.onCall(true)
        di.dismiss()
    }
}
