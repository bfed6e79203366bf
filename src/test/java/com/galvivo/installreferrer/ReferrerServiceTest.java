/*
 * Drives an install referrer through to storage and sending in one Robolectric test. A fake
 * InstallReferrerClient hands a fixed referrer to PlayServiceReferrerListener, which starts a
 * service. The test builds ReferrerService from that started intent and runs its handler on the
 * test thread. It checks that the referrer is stored in Property, waits for the sent flag to turn
 * "true", and checks the request the local GameServer received. The base URL points at that server
 * and is cleared in finally, even when an assertion fails.
 */
package com.galvivo.installreferrer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.galvivo.analytics.PlayServiceReferrerListener;
import com.galvivo.auth.AuthKeys;
import com.galvivo.base.Property;
import com.prilerex.hivecore.HiveCoreInitProvider;
import com.prilerex.hiveprotocol.UrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.jvm.internal.Ref;
import standin.GameServer;

/** Job 11: the install referrer from the Play referrer client to the stored value and the referrer request. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerServiceTest {

    @Test
    public void referrerIsStoredAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HiveCoreInitProvider.Companion.setInitContext(app);
        GameServer server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        try {
            // The client sits in a Kotlin Ref.ObjectRef because PlayServiceReferrerListener's
            // constructor takes one. The anonymous client reports ready, ignores connection calls
            // and returns the same bundle under "install_referrer" each time.
            Ref.ObjectRef<InstallReferrerClient> client = new Ref.ObjectRef<>();
            client.element = new InstallReferrerClient() {
                @Override public boolean isReady() { return true; }
                @Override public void startConnection(InstallReferrerStateListener listener) { }
                @Override public void endConnection() { }
                @Override public ReferrerDetails getInstallReferrer() {
                    Bundle details = new Bundle();
                    details.putString("install_referrer", "utm_source=store&utm_campaign=spring");
                    return new ReferrerDetails(details);
                }
            };
            Property store = Property.Companion.getINSTANCE();
            // Clearing the sent flag first makes the later wait for "true" depend on this run, not
            // on a value left by an earlier test.
            store.setValue(AuthKeys.INSTANCE.getIS_SENT_REFERRER(), "", Property.PropertySaveOption.SaveEmptyString);
            new PlayServiceReferrerListener(client).onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK);
            // The listener does not store the referrer itself but starts a service. The test takes
            // that intent from the shadow application and calls onHandleIntent directly.
            Intent started = shadowOf(app).getNextStartedService();
            ReferrerService service = Robolectric.buildService(ReferrerService.class, started).create().get();
            service.onHandleIntent(started);

            assertEquals("utm_source=store&utm_campaign=spring", store.getValue(AuthKeys.INSTANCE.getINSTALL_REFERRER()));
            // Polls up to 100 times at 50 ms, about five seconds, since the request may finish
            // after onHandleIntent returns; the assertion below fails if the flag never turns
            // "true".
            for (int i = 0; i < 100 && !"true".equals(store.getValue(AuthKeys.INSTANCE.getIS_SENT_REFERRER())); i++) Thread.sleep(50);
            assertEquals("true", store.getValue(AuthKeys.INSTANCE.getIS_SENT_REFERRER()));
            // last returns the latest request to the route; its "referrer" must equal the bundle
            // value and its "appid" a fixed id.
            GameServer.Received sent = server.last("activeuser/referrer");
            assertEquals("utm_source=store&utm_campaign=spring", sent.get("referrer"));
            assertEquals("com.lormerix.ootpbaseballgo", sent.get("appid"));
        } finally {
            server.stop();
            UrlManager.INSTANCE.setBaseUrl(null);
        }
    }
}
