/*
 * Builds the push request that asks the server for a sender and reads it back. The constructor
 * seeds the JSON body, toCoreRequest$hive_protocol_release sets the URL, and
 * toResponse$hive_protocol_release stores a SenderResponse for getResponse. Calling getResponse
 * before toResponse$hive_protocol_release throws.
 */
package com.prilerex.hiveprotocol.push;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class Sender extends Push {
	public static final class SenderResponse extends Push.PushResponse {
		private String sender = "";
		public final String getSender() {
			return this.sender;
		}

		public final void setSender(String sender) {
			Intrinsics.checkParameterIsNotNull(sender, "<set-?>");
			this.sender = sender;
		}

		public SenderResponse(Response response) {
			super(response);
			Intrinsics.checkParameterIsNotNull(response, "coreResponse");
			// Only a successful reply is read; it keeps the empty default otherwise. Any exception
			// while reading "sender" is logged as a warning and turns the reply into an error with
			// errno -1.
			if (isSuccess()) {
				try {
					String string = getContentJSONObject().getString("sender");
					Intrinsics.checkExpressionValueIsNotNull(string, "contentJSONObject.getString(\"sender\")");
					this.sender = string;
				} catch (Exception exception) {
					Logger.INSTANCE.protocolLog(exception.toString(), Logger.LogType.Warning);
					setErrno(-1);
					setError("[Exception] " + exception);
				}
			}
		}
	}

	private SenderResponse response;
	public final SenderResponse getResponse() {
		SenderResponse senderResponse = this.response;
		if (senderResponse == null) {
			Intrinsics.throwUninitializedPropertyAccessException("response");
		}

		return senderResponse;
	}

	/**
	 * Sets the sender URL on the core request, then lets Push finish it.
	 */
	public Request toCoreRequest$hive_protocol_release() {
		getCoreRequest().setUrl(UrlManager.Push.INSTANCE.getSender());
		return super.toCoreRequest$hive_protocol_release();
	}

	/**
	 * Push handles the reply first, then the typed wrapper is stored.
	 */
	public void toResponse$hive_protocol_release(Response response) {
		Intrinsics.checkParameterIsNotNull(response, "coreResponse");
		super.toResponse$hive_protocol_release(response);
		this.response = new SenderResponse(response);
	}

	public Sender() {
		CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_appid);
	}
}
