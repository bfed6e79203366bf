// Stand-in for the Facebook SDK's ShareDialog: the Facebook share screen (action com.facebook.SHARE, extras link and
// quote), answered with extra post_id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {
    private final String action;

    public ShareDialog(Activity activity) {
        this(activity, "com.facebook.SHARE", 64207);
    }

    ShareDialog(Activity activity, String action, int requestCode) {
        super(activity, requestCode);
        this.action = action;
    }

    @Override
    protected Intent toIntent(ShareLinkContent content) {
        return new Intent(action).putExtra("link", String.valueOf(content.getContentUrl())).putExtra("quote", content.getQuote());
    }

    @Override
    protected Sharer.Result toResult(Intent data) {
        return new Sharer.Result(data.getStringExtra("post_id"));
    }
}
