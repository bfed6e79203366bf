// Stand-in for Amazon Device Messaging's client: startRegister() gives this app a registration id and delivers it to the app's handler service.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class ADM {
    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_UNREGISTERED = "unregistered";
    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("adm_registration", Context.MODE_PRIVATE);
    }

    public String getRegistrationId() {
        return preferences().getString(EXTRA_REGISTRATION_ID, null);
    }

    public void startRegister() {
        // This id is made locally from a random UUID and sent at once; the real client gets its id
        // from Amazon's messaging service.
        String id = "amzn1.adm-registration." + UUID.randomUUID();
        preferences().edit().putString(EXTRA_REGISTRATION_ID, id).apply();
        context.startService(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, id));
    }
}
