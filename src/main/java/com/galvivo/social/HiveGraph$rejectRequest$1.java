package com.galvivo.social;

import com.prilerex.hiveprotocol.socialfriendapi.FriendsRejectRequest;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

@Metadata(d1 = "\u0000\u000e\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n¢\u0006\u0002\b\u0004", d2 = {"<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/socialfriendapi/FriendsRejectRequest;", "invoke"}, mv = {1, 1, 16})
final class HiveGraph$rejectRequest$1 extends Lambda implements Function1 {
    final /* synthetic */ Function2 $callback;

    HiveGraph$rejectRequest$1(Function2 callback) {
        super(1);
        this.$callback = callback;
    }

    @Override
    public Object invoke(Object o) {
        invoke((FriendsRejectRequest) o);
        return Unit.INSTANCE;
    }

    public final void invoke(FriendsRejectRequest friendsRejectRequest) {
        this.$callback.invoke(HiveGraph.INSTANCE.toResultAPI(friendsRejectRequest.getResponse()), friendsRejectRequest);
    }
}
