/*
 * Sends the token unregister request. The constructor puts only the KEY_appid, KEY_did and KEY_os
 * entries into the JSON body. toCoreRequest$hive_protocol_release points the core request at the
 * TokenUnreg URL, and toResponse$hive_protocol_release keeps a TokenUnregResponse for getResponse.
 */
package com.prilerex.hiveprotocol.push;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class TokenUnreg extends Push {
	/**
	 * Adds nothing; Push.PushResponse reads the success and error state.
	 */
	public static final class TokenUnregResponse extends Push.PushResponse {
		public TokenUnregResponse(Response response) {
			super(response);
			Intrinsics.checkParameterIsNotNull(response, "coreResponse");
		}
	}

	private TokenUnregResponse response;
	/**
	 * Throws UninitializedPropertyAccessException until toResponse$hive_protocol_release has
	 * stored a response.
	 */
	public final TokenUnregResponse getResponse() {
		TokenUnregResponse tokenUnregResponse = this.response;
		if (tokenUnregResponse == null) {
			Intrinsics.throwUninitializedPropertyAccessException("response");
		}

		return tokenUnregResponse;
	}

	public Request toCoreRequest$hive_protocol_release() {
		getCoreRequest().setUrl(UrlManager.Push.INSTANCE.getTokenUnreg());
		return super.toCoreRequest$hive_protocol_release();
	}

	public void toResponse$hive_protocol_release(Response response) {
		Intrinsics.checkParameterIsNotNull(response, "coreResponse");
		super.toResponse$hive_protocol_release(response);
		this.response = new TokenUnregResponse(response);
	}

	public TokenUnreg() {
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_appid);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_did);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_os);
	}
}
