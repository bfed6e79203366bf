// Stand-in for the Facebook SDK's settings class (obfuscated name com.facebook.m): s() gives the SDK's version.
package com.facebook;

public final class m {
    private m() {
    }

    public static String s() {
        return "stand-in";
    }
}
