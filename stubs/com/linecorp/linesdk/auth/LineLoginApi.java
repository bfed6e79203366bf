// Stand-in for the LINE SDK's LineLoginApi: the LINE login screen's Intent and its answer (userId, displayName,
// pictureUrl, accessToken extras; none when canceled), which becomes the device's LINE session.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;

public final class LineLoginApi {
    public static final String LOGIN_ACTION = "com.linecorp.linesdk.LOGIN";

    private LineLoginApi() {
    }

    /**
     * The params are ignored, so the answer never depends on the scopes or bot prompt asked for,
     * unlike LINE's login.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(LOGIN_ACTION).putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra("userId") == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
        }
        String picture = intent.getStringExtra("pictureUrl");
        LineProfile profile = new LineProfile(intent.getStringExtra("userId"), intent.getStringExtra("displayName"),
                picture == null ? null : Uri.parse(picture));
        LineCredential credential = new LineCredential(new LineAccessToken(intent.getStringExtra("accessToken")));
        LineApiClient.session(intent.getStringExtra("channelId"), credential, profile);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, credential, profile);
    }
}
