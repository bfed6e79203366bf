// Stand-in for the LINE SDK's LineApiClientBuilder.
package com.linecorp.linesdk.api;

import android.content.Context;

public final class LineApiClientBuilder {
    private final String channelId;

    /**
     * Empty ids pass; LINE's builder throws.
     */
    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient(channelId);
    }
}
