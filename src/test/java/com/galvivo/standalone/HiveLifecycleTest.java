/*
 * Checks HiveLifecycle's listener bus and account. A registered listener hears sign-in, sign-out
 * and reset in call order, and hears nothing once unregistered. Sign-out clears the vid but keeps
 * the did, and reset clears the did. The recent account keeps the last sign-in's vid and token.
 */
package com.galvivo.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prilerex.hivecore.HiveCoreInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 4: the SDK's lifecycle bus and the recent account. */
@RunWith(RobolectricTestRunner.class)
public class HiveLifecycleTest {

    @Test
    public void listenersHearSignInSignOutAndResetAndTheAccountIsKept() {
        HiveCoreInitProvider.Companion.setInitContext(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        HiveLifecycle.HiveLifecycleListener listener = new HiveLifecycle.HiveLifecycleListener() {
            @Override public void onSignIn(HiveLifecycle.HiveAccount account) { heard.add("signIn " + account.getVid()); }
            @Override public void onSignOut() { heard.add("signOut"); }
            @Override public void onReset() { heard.add("reset"); }
        };
        HiveLifecycle lifecycle = HiveLifecycle.INSTANCE;
        lifecycle.registerHiveLifecycleListeners(listener);

        // The first and third arguments come back as vid and did, the fourth as the recent
        // account's token.
        lifecycle.onSignIn("11", "22", "33", "token", "v4", null);
        lifecycle.onSignOut();
        assertNull(lifecycle.getAccount().getVid());
        assertEquals("33", lifecycle.getAccount().getDid());
        lifecycle.onReset();
        lifecycle.unregisterActivityLifecycleListeners(listener);
        // This sign-out comes after unregistering and reaches no listener, so the heard list ends
        // at reset.
        lifecycle.onSignOut();

        assertEquals(List.of("signIn 11", "signOut", "reset"), heard);
        assertNull(lifecycle.getAccount().getDid());
        HiveLifecycle.HiveAccount recent = lifecycle.getRecentHiveAccount$hive_service_release();
        assertEquals("11", recent.getVid());
        assertEquals("token", recent.getAccessToken());
    }
}
