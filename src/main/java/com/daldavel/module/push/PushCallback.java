package com.daldavel.module.push;

/**
 * The game's handler of received pushes, registered with Push.registerCallbackHandler.
 */
public interface PushCallback {
	void onReceivedGCMPush(int pushType, int noticeID);

	void onReceivedLocalPush(int pushType, int noticeID);
}
