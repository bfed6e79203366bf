package com.galvivo.userengagement;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hiveprotocol.Protocol;
import com.prilerex.hiveprotocol.userengagement.ConsumeCoupon;
import com.galvivo.auth.AuthKeys;
import com.galvivo.authv4.AuthV4Impl;
import com.galvivo.base.Property;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.promotion.PromotionImpl;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Metadata(d1 = {"\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u00c0\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J1\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062!\u0010\u0007\u001a\u001d\u0012\u0013\u0012\u00110\t\u00a2\u0006\f\b\n\u0012\b\b\u000b\u0012\u0004\b\b(\u0003\u0012\u0004\u0012\u00020\u00040\b\u00a8\u0006\f"}, d2 = {"Lcom/galvivo/userengagement/UserEngagementNetwork;", "", "()V", "consumeCoupon", "", "couponCode", "", "callback", "Lkotlin/Function1;", "Lcom/prilerex/hiveprotocol/userengagement/ConsumeCoupon;", "Lkotlin/ParameterName;", "name", "hive-service_release"}, mv = {1, 1, 16})
public final class UserEngagementNetwork {
    public static final UserEngagementNetwork INSTANCE = new UserEngagementNetwork();

    private UserEngagementNetwork() {
    }

    public final void consumeCoupon(String couponCode, Function1<? super ConsumeCoupon, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(couponCode, "couponCode");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Protocol protocol = new Protocol<>(ConsumeCouponFactory.INSTANCE);
        AuthV4Impl.AccountV4 accountV4 = AuthV4Impl.INSTANCE.getAccountV4();
        String vid = accountV4.getVid();
        if (vid != null) {
            protocol.setParam(HiveKeys.KEY_k, vid);
            String vidType = accountV4.getVidType();
            protocol.setParam(HiveKeys.KEY_vid_type, vidType == null ? "v1" : vidType);
        }
        String uid = accountV4.getUid();
        if (uid != null) {
            protocol.setParam(HiveKeys.KEY_h, uid);
        }
        JSONObject etc = new JSONObject();
        String serverId = ConfigurationImpl.INSTANCE.getServerId();
        if (kotlin.text.StringsKt.isBlank(serverId)) {
            serverId = null;
        }
        CommonIdentifierKt.put(etc, HiveKeys.KEY_server, serverId == null ? "ko" : serverId);
        protocol.setParam(HiveKeys.KEY_etc, etc.toString());
        protocol.setParam(HiveKeys.KEY_lang, ConfigurationImpl.INSTANCE.getHiveLanguage());
        protocol.setParam(HiveKeys.KEY_coupon, couponCode);
        protocol.setParam(HiveKeys.KEY_platform, UserEngagementCoupon.PlatformType.K.getValue());
        protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
        protocol.setParam(HiveKeys.KEY_did, Property.Companion.getINSTANCE().getValue(AuthKeys.INSTANCE.getDID()));
        protocol.setParam(HiveKeys.KEY_additionalinfo, PromotionImpl.getAdditionalInfo());
        protocol.setParam(HiveKeys.KEY_dummy, String.valueOf(System.currentTimeMillis()));
        protocol.request(response -> {
            callback.invoke((ConsumeCoupon) response);
            return Unit.INSTANCE;
        });
    }
}
