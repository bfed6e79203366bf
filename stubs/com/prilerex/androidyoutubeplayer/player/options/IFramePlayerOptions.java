// Stand-in for the embedded YouTube web player library (renamed fork): the player's options (its iframe parameters).
package com.prilerex.androidyoutubeplayer.player.options;

import org.json.JSONException;
import org.json.JSONObject;

public final class IFramePlayerOptions {
    private final JSONObject playerVars;

    private IFramePlayerOptions(JSONObject playerVars) {
        this.playerVars = playerVars;
    }

    @Override
    public String toString() {
        return playerVars.toString();
    }

    public static final class Builder {
        /**
         * Starts empty, unlike the library's builder, which begins with default iframe parameters.
         */
        private final JSONObject playerVars = new JSONObject();

        public Builder addString(String key, String value) {
            try {
                playerVars.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public IFramePlayerOptions build() {
            return new IFramePlayerOptions(playerVars);
        }
    }
}
