// Stand-in for the Facebook SDK's AccessToken: the signed-in Facebook user, the current one kept in memory.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Kept only in memory; the real SDK also saves the current token to persistent storage.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
