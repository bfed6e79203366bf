// Stand-in for the Facebook SDK's dialog base: a Facebook screen started for a result and answered by an Intent
// (RESULT_OK with the answer's extras, or with an "error" extra; anything else is a cancel).
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final Activity activity;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static <R> void answer(FacebookCallback<R> callback, int resultCode, Intent data, java.util.function.Function<Intent, R> result) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else if (data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else {
            callback.onSuccess(result.apply(data));
        }
    }

    public final void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        ((CallbackManager.Impl) callbackManager).register(requestCode, (resultCode, data) -> answer(callback, resultCode, data, this::toResult));
    }

    public final void show(CONTENT content) {
        activity.startActivityForResult(toIntent(content), requestCode);
    }

    protected abstract Intent toIntent(CONTENT content);

    protected abstract RESULT toResult(Intent data);
}
