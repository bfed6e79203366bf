// Stand-in for the LINE SDK's Scope: a permission the login asks for.
package com.linecorp.linesdk;

public final class Scope {
    public static final Scope PROFILE = new Scope("profile");
    public final String code;

    private Scope(String code) {
        this.code = code;
    }
}
