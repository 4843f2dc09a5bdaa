// Stand-in for com.facebook.login.LoginManager (Facebook SDK): a login signs in the local test account of
// FacebookLocalAccount with a fresh access token (or is cancelled when a test asked for that), and the
// result reaches the registered callback on the main thread, as after the Facebook login screen.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookLocalAccount;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (FacebookLocalAccount.cancelNext) {
                FacebookLocalAccount.cancelNext = false;
                callback.onCancel();
                return;
            }
            AccessToken token = FacebookLocalAccount.signIn();
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        FacebookLocalAccount.signOut();
    }
}
