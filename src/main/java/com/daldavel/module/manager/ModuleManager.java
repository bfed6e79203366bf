package com.daldavel.module.manager;

/**
 * The legacy modules' common types.
 */
public final class ModuleManager {
	/** The server the legacy modules start with (ActiveUser.start). */
	public enum SERVER_STATE {
		LIVE_SERVER, SANDBOX_SERVER, STAGING_SERVER, DEV_SERVER
	}

	private ModuleManager() {
	}
}
