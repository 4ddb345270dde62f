// Stand-in for the Facebook SDK's LoginButton (facebook-login needs a registered Facebook app and Facebook's
// servers): a plain button whose click completes a local sign-in at once, passing the registered callback a
// LoginResult whose AccessToken is a token string made here from a random UUID, one per process (the same local
// Facebook user for every sign-in of a run).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.UUID;

public class LoginButton extends Button {
    private static final String TOKEN = UUID.randomUUID().toString();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Permissions are ignored; the SDK's button requests them at login.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Ignores callbackManager, which the SDK's button sends results through.
        setOnClickListener(v -> callback.onSuccess(new LoginResult(new AccessToken(TOKEN))));
    }
}
