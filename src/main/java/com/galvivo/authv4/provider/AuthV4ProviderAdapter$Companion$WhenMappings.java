/*
 * Maps each AuthV4.ProviderType to a small case number, stored at the type's ordinal in a static
 * array that is filled once when the class loads.
 */
package com.galvivo.authv4.provider;

import com.galvivo.AuthV4;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16})
public final class AuthV4ProviderAdapter$Companion$WhenMappings {
    // Switch indices for each provider type, keyed by enum ordinal
    public static final int[] $EnumSwitchMapping$0 = new int[AuthV4.ProviderType.values().length];

    static {
        // Numbers start at 1, so any provider type not assigned here keeps the array's default 0;
        // the array is sized to all enum values, so every ordinal is a valid index.
        $EnumSwitchMapping$0[AuthV4.ProviderType.HIVE.ordinal()] = 1;
        $EnumSwitchMapping$0[AuthV4.ProviderType.FACEBOOK.ordinal()] = 2;
        $EnumSwitchMapping$0[AuthV4.ProviderType.GOOGLE.ordinal()] = 3;
        $EnumSwitchMapping$0[AuthV4.ProviderType.QQ.ordinal()] = 4;
        $EnumSwitchMapping$0[AuthV4.ProviderType.WEIBO.ordinal()] = 5;
        $EnumSwitchMapping$0[AuthV4.ProviderType.VK.ordinal()] = 6;
        $EnumSwitchMapping$0[AuthV4.ProviderType.WECHAT.ordinal()] = 7;
        $EnumSwitchMapping$0[AuthV4.ProviderType.APPLE.ordinal()] = 8;
        $EnumSwitchMapping$0[AuthV4.ProviderType.SIGNIN_APPLE.ordinal()] = 9;
        $EnumSwitchMapping$0[AuthV4.ProviderType.LINE.ordinal()] = 10;
        $EnumSwitchMapping$0[AuthV4.ProviderType.TWITTER.ordinal()] = 11;
    }
}
