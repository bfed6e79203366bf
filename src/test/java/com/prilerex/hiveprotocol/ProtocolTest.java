/*
 * Runs the protocol layer end to end under Robolectric against two local GameServer instances, one
 * as the main server and one as a mirror. Each test wraps a request type in a Protocol, sends it,
 * then checks the parsed response and what the server recorded through last. setUp points
 * UrlManager at the main server and clears any mirror URL, and tearDown stops both servers and
 * clears the base URL, so each test starts with no mirror known.
 */
package com.prilerex.hiveprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Json.of;

import com.prilerex.hivecore.Configuration;
import com.prilerex.hivecore.HiveCoreInitProvider;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.HiveTime;
import com.prilerex.hiveprotocol.activeuser.GetDid;
import com.prilerex.hiveprotocol.provision.GetAgreement;
import com.prilerex.hiveprotocol.provision.GetInfo;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/** Jobs 7 and 8 of the protocol: requests through Protocol and Network to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private GameServer server;
    private GameServer mirror;

    @Before
    public void setUp() throws Exception {
        // HiveCore gets the Robolectric application as its context before any server is started or
        // request is built.
        HiveCoreInitProvider.Companion.setInitContext(RuntimeEnvironment.getApplication());
        server = new GameServer().start();
        mirror = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        // The failure test needs this: the mirror must get nothing until a getInfo answer names
        // it.
        Configuration.INSTANCE.setMirrorUrl(null);
    }

    @After
    public void tearDown() {
        server.stop();
        mirror.stop();
        // Cleared so that a later test cannot reach this test's stopped server.
        UrlManager.INSTANCE.setBaseUrl(null);
    }

    @Test
    public void requestGoesEncryptedToTheServerAndItsAnswerIsParsed() {
        Protocol<GetAgreement> protocol = new Protocol<>(GetAgreement::new);
        protocol.setParam(HiveKeys.KEY_appid, "com.lormerix.ootpbaseballgo");
        GetAgreement.GetAgreementResponse response = protocol.request().getResponse();

        assertTrue(response.isSuccess());
        assertEquals(server.baseUrl() + "/provision/terms", response.getReviewUrl());
        assertEquals("lormerix", Configuration.INSTANCE.getCompany());
        GameServer.Received received = server.last("provision/getAgreement");
        assertEquals("com.lormerix.ootpbaseballgo", received.get("appid"));
        // game_language reaches the server even though the test never sets it.
        assertNotNull(received.get("game_language"));
    }

    @Test
    public void transportFailureIsReportedThenRetriedAtTheMirror() throws Exception {
        server.failNext(1);
        GetDid failed = new Protocol<>(GetDid::new).request();
        // No mirror URL is set yet, so one forced server failure comes back as a failed result,
        // and the mirror gets nothing.
        assertTrue(failed.getResponse().getResult().isFailure());
        assertFalse(failed.getResponse().isSuccess());
        assertNull(mirror.last("activeuser/getDid"));

        // getInfo is answered with {data:{mirror:{url}}} naming the mirror, so the second forced
        // failure is then retried there.
        server.answer("provision/getInfo", r -> of("data", of("mirror", of("url", mirror.baseUrl()))));
        assertTrue(new Protocol<>(GetInfo::new).request().getResponse().isSuccess());
        server.failNext(1);
        GetDid retried = new Protocol<>(GetDid::new).request();
        assertTrue(retried.getResponse().isSuccess());
        assertNotNull(mirror.last("activeuser/getDid"));
    }

    @Test
    public void serverClockIsTakenFromTheAgreementDateHeader() throws Exception {
        // The clock starts at the epoch, so the assertion can pass only if the agreement's Date
        // header reset it.
        HiveTime.INSTANCE.setBaseTime(new Timestamp(0));
        GetAgreement agreement = new Protocol<>(GetAgreement::new).request();

        String date = agreement.getResponse().getHeader().get("Date");
        long serverTime = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(date).getTime();
        // The 2000 ms of slack covers the header's whole-second precision and the time the request
        // took.
        assertEquals(serverTime, HiveTime.INSTANCE.getHiveTime().getTime(), 2000);
    }
}
