// Stand-in for Firebase Cloud Messaging's token source: a push token made on this machine (no server), the same for the process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private final String token = UUID.randomUUID().toString();

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
