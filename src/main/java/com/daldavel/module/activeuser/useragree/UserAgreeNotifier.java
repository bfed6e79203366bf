package com.daldavel.module.activeuser.useragree;

/**
 * The game's handler of the agreement screen's result: 0 when the user agreed.
 */
public interface UserAgreeNotifier {
	void onUserAgreeResult(int result);
}
