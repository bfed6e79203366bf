package com.daldavel.module.activeuser;

/**
 * The game's handler of ActiveUser.start's result: 0 when the device id is known, 1 otherwise.
 */
public interface ActiveUserNotifier {
	void onActiveUserResult(int result);
}
