// Stand-in for the Facebook SDK's ShareDialog: a share ends cancelled unless a test set a result; it reaches the callback on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private static final int REQUEST_CODE = 0xFB02;

    /** Test hook: the result a share returns (null: the share is cancelled). */
    public static Sharer.Result testResult;

    private CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> callback;
    private boolean pending;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
        callbackManager.register(REQUEST_CODE, this::deliver);
    }

    public void show(ShareLinkContent content) {
        pending = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callbackManager != null) callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
        });
    }

    private boolean deliver() {
        if (!pending) return false;
        pending = false;
        Sharer.Result result = testResult;
        if (result == null) callback.onCancel();
        else callback.onSuccess(result);
        return true;
    }
}
