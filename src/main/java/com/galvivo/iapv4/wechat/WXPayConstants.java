package com.galvivo.iapv4.wechat;

/** The signature kinds of a WeChat pay request. */
public final class WXPayConstants {
    public enum SignType { MD5, HMACSHA256 }

    private WXPayConstants() {
    }
}
