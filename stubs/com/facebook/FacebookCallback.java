// Stand-in for the Facebook SDK's FacebookCallback: how a Facebook screen (login, dialog) answers.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
