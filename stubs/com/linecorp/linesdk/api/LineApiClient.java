// Stand-in for the LINE SDK's LineApiClient: the device's LINE session of a channel (verifyToken, getProfile, logout).
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LineApiClient {
    /**
     * Sessions live only in process memory, so a restart signs every channel out; the LINE SDK
     * keeps the token on the device.
     */
    private static final Map<String, Object[]> sessions = new ConcurrentHashMap<>();
    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId == null ? "" : channelId;
    }

    /** Keeps a login's credential and profile as the channel's session. */
    public static void session(String channelId, LineCredential credential, LineProfile profile) {
        sessions.put(channelId == null ? "" : channelId, new Object[] {credential, profile});
    }

    public LineApiResponse<LineCredential> verifyToken() {
        Object[] session = sessions.get(channelId);
        return session == null ? new LineApiResponse<>(LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, null)
                : new LineApiResponse<>(LineApiResponseCode.SUCCESS, (LineCredential) session[0]);
    }

    public LineApiResponse<LineProfile> getProfile() {
        Object[] session = sessions.get(channelId);
        return session == null ? new LineApiResponse<>(LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, null)
                : new LineApiResponse<>(LineApiResponseCode.SUCCESS, (LineProfile) session[1]);
    }

    public LineApiResponse<?> logout() {
        return sessions.remove(channelId) == null ? new LineApiResponse<>(LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, null)
                : new LineApiResponse<>(LineApiResponseCode.SUCCESS, null);
    }
}
