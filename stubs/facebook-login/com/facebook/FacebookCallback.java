// Stand-in for the Facebook SDK's FacebookCallback (facebook-login; Facebook sign-in is not reachable here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
