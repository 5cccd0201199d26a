// Stand-in for the Facebook SDK's LoginManager: the sign-in ends cancelled unless a test set an account; results reach the callback on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {
    private static final int REQUEST_CODE = 0xFB01;
    private static final LoginManager instance = new LoginManager();

    /** Test hook: the account a sign-in returns (null: the sign-in is cancelled). */
    public static AccessToken testAccessToken;

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;
    private boolean pending;

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pending = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callbackManager != null) callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
        callbackManager.register(REQUEST_CODE, this::deliver);
    }

    private boolean deliver() {
        if (!pending) return false;
        pending = false;
        AccessToken account = testAccessToken;
        if (account == null) {
            callback.onCancel();
        } else {
            AccessToken.setCurrentAccessToken(account);
            callback.onSuccess(new LoginResult(account));
        }
        return true;
    }
}
