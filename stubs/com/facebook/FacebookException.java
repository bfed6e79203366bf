// Stand-in for the Facebook SDK's FacebookException: a Facebook screen's or request's error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
