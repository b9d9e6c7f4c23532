/* Plain stand-in for the Facebook SDK's callback manager (see FacebookSdk). */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes an activity result to the callback registered for its request code; unknown codes give
 * false.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    class Impl implements CallbackManager {
        public final Map<Integer, CallbackManager> callbacks = new HashMap<>();

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            CallbackManager callback = callbacks.get(requestCode);
            return callback != null && callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
