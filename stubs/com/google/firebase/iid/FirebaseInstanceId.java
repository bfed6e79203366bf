// Stand-in for Firebase's instance id: a(senderIds, scope) = getToken, a token made from this install's id, the senders and the scope.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import java.util.UUID;

import g.c.b.c;

public final class FirebaseInstanceId {
    private final c app;

    private FirebaseInstanceId(c app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance(c app) {
        return new FirebaseInstanceId(app);
    }

    public String a(String authorizedEntity, String scope) {
        SharedPreferences preferences = app.getContext().getSharedPreferences("firebase_iid_" + app.getName(), 0);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id + ":" + scope + ":" + authorizedEntity;
    }
}
