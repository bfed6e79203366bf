// Stand-in for the Facebook SDK's MessageDialog: the Messenger send screen (action com.facebook.MESSAGE), as ShareDialog.
package com.facebook.share.widget;

import android.app.Activity;

public final class MessageDialog extends ShareDialog {
    public MessageDialog(Activity activity) {
        super(activity, "com.facebook.MESSAGE", 64208);
    }
}
