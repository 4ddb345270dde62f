// Stand-in for the Facebook SDK's CallbackManager (facebook-login needs a registered Facebook app and Facebook's
// servers): the stand-in login never goes through an activity result, so there is nothing to deliver here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Returns false for every result; the SDK's manager passes each result to its
            // registered callbacks.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
