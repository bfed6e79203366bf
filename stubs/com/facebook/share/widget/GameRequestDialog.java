// Stand-in for the Facebook SDK's GameRequestDialog: the app request screen (action com.facebook.GAME_REQUEST, extras
// message, title, data, to), answered with extras request_id and to (the friends it went to).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK shows requests through the Facebook app or a web dialog. This class only starts an
 * intent with action com.facebook.GAME_REQUEST and reads whatever activity answers it.
 */
public final class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(activity, 64210);
    }

    @Override
    protected Intent toIntent(GameRequestContent content) {
        ArrayList<String> to = content.getRecipients() == null ? new ArrayList<>() : new ArrayList<>(content.getRecipients());
        return new Intent("com.facebook.GAME_REQUEST").putExtra("message", content.getMessage()).putExtra("title", content.getTitle())
                .putExtra("data", content.getData()).putStringArrayListExtra("to", to);
    }

    @Override
    protected Result toResult(Intent data) {
        ArrayList<String> to = data.getStringArrayListExtra("to");
        return new Result(data.getStringExtra("request_id"), to == null ? new ArrayList<>() : to);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
