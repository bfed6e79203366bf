package com.galvivo.iapv4.google;

/** The outcome of a Play Store billing call: its response code (0 is success) and a message. */
public final class PlayStoreResult {
    private final int response;
    private final String message;

    public PlayStoreResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    public int getResponse() { return response; }
    public String getMessage() { return message; }
    public boolean isSuccess() { return response == 0; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() {
        return "PlayStoreResult: " + message;
    }
}
