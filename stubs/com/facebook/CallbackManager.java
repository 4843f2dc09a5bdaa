// Stand-in for com.facebook.CallbackManager (Facebook SDK): the stand-in's login and share results are
// delivered straight to the registered callbacks, so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
