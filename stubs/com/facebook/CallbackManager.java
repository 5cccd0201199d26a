// Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the login or share flow waiting on its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManager {
    /** A flow waiting for its result; returns whether it had one to deliver. */
    public interface Delivery {
        boolean deliver();
    }

    private final Map<Integer, Delivery> waiting = new HashMap<>();

    private CallbackManager() {
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(int requestCode, Delivery delivery) {
        waiting.put(requestCode, delivery);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Delivery delivery = waiting.get(requestCode);
        return delivery != null && delivery.deliver();
    }
}
