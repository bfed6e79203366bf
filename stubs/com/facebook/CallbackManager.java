// Stand-in for the Facebook SDK's CallbackManager: hands a Facebook screen's answer (onActivityResult) to the callback
// registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** The stand-in's manager: a handler for each request code. */
    final class Impl implements CallbackManager {
        public interface Handler {
            void onResult(int resultCode, Intent data);
        }

        private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();

        public void register(int requestCode, Handler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler handler = handlers.get(requestCode);
            if (handler == null) return false;
            handler.onResult(resultCode, data);
            return true;
        }
    }
}
