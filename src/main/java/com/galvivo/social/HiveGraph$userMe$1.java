package com.galvivo.social;

import com.prilerex.hiveprotocol.socialapi.UserMe;
import com.galvivo.SocialHive;
import com.galvivo.auth.AuthKeys;
import com.galvivo.base.Property;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

@Metadata(d1 = "\u0000\u000e\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n¢\u0006\u0002\b\u0004", d2 = {"<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/socialapi/UserMe;", "invoke"}, mv = {1, 1, 16})
final class HiveGraph$userMe$1 extends Lambda implements Function1 {
    final Function3 $callback;

    HiveGraph$userMe$1(Function3 callback) {
        super(1);
        this.$callback = callback;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((UserMe) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(UserMe userMe) {
        SocialHive.ProfileHive profileHive;
        Intrinsics.checkParameterIsNotNull(userMe, "it");
        if (userMe.getResponse().isSuccess()) {
            profileHive = HiveGraph.INSTANCE.toProfileHive(userMe.getResponse().getContentJSONObject());
            profileHive.setVid(Property.Companion_2.getINSTANCE().getValue(AuthKeys.ACCOUNT_VID));
        } else {
            profileHive = null;
        }
        this.$callback.invoke(HiveGraph.INSTANCE.toResultAPI(userMe.getResponse()), userMe, profileHive);
    }
}
