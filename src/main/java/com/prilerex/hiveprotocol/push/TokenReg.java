/*
 * Sends a Push request to the TokenReg URL. The constructor puts fourteen entries into the JSON
 * body, from KEY_appid through KEY_libver, including the gcm, amazon and jpush token keys.
 * toCoreRequest$hive_protocol_release sets the URL, and toResponse$hive_protocol_release stores a
 * TokenRegResponse. getResponse returns that response and throws if it is called before
 * toResponse$hive_protocol_release.
 */
package com.prilerex.hiveprotocol.push;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class TokenReg extends Push {
	/**
	 * Adds no fields; success and error state come from Push.PushResponse.
	 */
	public static final class TokenRegResponse extends Push.PushResponse {
		public TokenRegResponse(Response response) {
			super(response);
			Intrinsics.checkParameterIsNotNull(response, "coreResponse");
		}
	}

	private TokenRegResponse response;
	public final TokenRegResponse getResponse() {
		TokenRegResponse tokenRegResponse = this.response;
		// Stays null until toResponse$hive_protocol_release has run, so reading it earlier throws
		// UninitializedPropertyAccessException.
		if (tokenRegResponse == null) {
			Intrinsics.throwUninitializedPropertyAccessException("response");
		}

		return tokenRegResponse;
	}

	public Request toCoreRequest$hive_protocol_release() {
		getCoreRequest().setUrl(UrlManager.Push.INSTANCE.getTokenReg());
		return super.toCoreRequest$hive_protocol_release();
	}

	public void toResponse$hive_protocol_release(Response response) {
		Intrinsics.checkParameterIsNotNull(response, "coreResponse");
		super.toResponse$hive_protocol_release(response);
		this.response = new TokenRegResponse(response);
	}

	/**
	 * Each put fills one key in the JSON body. The body is filled here, so it is ready before
	 * toCoreRequest$hive_protocol_release builds the request.
	 */
	public TokenReg() {
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_appid);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_did);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_vid);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_os);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_vidstatus);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_gcm_token);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_gcm_sender);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_amazon_token);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_jpush_token);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_device);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_country);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_language);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_appver);
		CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_libver);
	}
}
