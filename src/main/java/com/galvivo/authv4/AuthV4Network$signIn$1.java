package com.galvivo.authv4;

import com.prilerex.hiveprotocol.authv4.SignIn;
import com.galvivo.AuthV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.base.Property;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

import org.json.JSONObject;

@Metadata(d1 = { "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004" }, d2 = { "<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/authv4/SignIn;", "invoke" }, mv = { 1, 1, 16 })
final class AuthV4Network$signIn$1 extends Lambda implements Function1
{
    final Function3 callback;
    
    AuthV4Network$signIn$1(final Function3 callback) {
        super(1);
        this.callback = callback;
    }
    
    @Override
    public Object invoke(final Object argument) {
        invoke((SignIn)argument);
        return Unit.INSTANCE;
    }
    
    public final void invoke(final SignIn signIn) {
        Intrinsics.checkParameterIsNotNull(signIn, "it");
        ResultAPI resultAPI = AuthV4Network.INSTANCE.toResultAPI(signIn.getResponse());
        final boolean success = signIn.getResponse().isSuccess();
        AuthV4.PlayerInfo playerInfo2 = null;
        if (success) {
            final AuthV4.PlayerInfo playerInfo3 = new AuthV4.PlayerInfo();
            try {
                final JSONObject data = signIn.getResponse().getData();
                if (data == null) {
                    throw new Exception("player id is empty");
                }
                playerInfo3.setPlayerId(data.getLong("player_id"));
                final String s = signIn.getResponse().getHeader().get("Authorization");
                if (s == null) {
                    throw new Exception("player token is empty");
                }
                playerInfo3.setPlayerToken(s);
                final String value = Property.Companion_2.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
                String did;
                if (value == null) {
                    did = "";
                }
                else {
                    did = value;
                }
                playerInfo3.setDid(did);
                playerInfo2 = playerInfo3;
            }
            catch (Exception ex) {
                final String string = "ResponseAuthSignIn Exception: " + ex + "\n" + signIn;
                LoggerImpl.INSTANCE.w(string);
                resultAPI = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.AuthV4InvalidResponseData, "invaild player data. " + string);
            }
        }
        this.callback.invoke(resultAPI, signIn, playerInfo2);
    }
}
