/*
 * Redeems the same coupon code twice against a local GameServer, checks that the first call
 * succeeds and the second is rejected, and then inspects the body the SDK sent. The base URL and
 * server id are set before any request. Each consume reports to one shared listener that appends
 * "errorCode message", and await pumps the main looper until the expected count has arrived. The
 * finally block stops the server and clears the base URL on UrlManager, a singleton shared with
 * other tests.
 */
package com.galvivo.userengagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.ResultAPI;
import com.galvivo.configuration.ConfigurationImpl;
import com.prilerex.hivecore.HiveCoreInitProvider;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.GameServer;

/** Job 14: coupon codes redeemed at the coupon server, a used one rejected. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Test
    public void couponIsRedeemedOnceThenRejected() throws Exception {
        HiveCoreInitProvider.Companion.setInitContext(RuntimeEnvironment.getApplication());
        GameServer server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        ConfigurationImpl.INSTANCE.setServerId("kr");
        try {
            List<String> results = new ArrayList<>();
            UserEngagementCoupon.CouponListener listener = (result, message, json) -> results.add(result.getErrorCode() + " " + message);
            new UserEngagementCoupon("SPRING-1", listener).consume();
            // Waiting for the first result before the second consume keeps the two requests in
            // order, so the second one is the one that finds the code already used.
            await(results, 1);
            new UserEngagementCoupon("SPRING-1", listener).consume();
            await(results, 2);

            // The list follows arrival order: SUCCESS for the first SPRING-1, then RESPONSE_FAIL
            // for the reused code.
            assertEquals(List.of(ResultAPI.SUCCESS + " coupon SPRING-1 redeemed", ResultAPI.RESPONSE_FAIL + " coupon already used"), results);
            // last returns the most recent request on that path, which is the second consume.
            GameServer.Received sent = server.last("userengagement/consumeCoupon");
            assertEquals("K", sent.get("platform"));
            // The etc field is itself a JSON string, so it is parsed again to read server, which
            // must match the "kr" set above.
            assertEquals("kr", new JSONObject(sent.get("etc")).getString("server"));
        } finally {
            server.stop();
            UrlManager.INSTANCE.setBaseUrl(null);
        }
    }

    /**
     * Pumps the main looper every 25 ms for up to 200 tries, about five seconds, until results
     * holds count entries. On timeout it returns silently and leaves the later assertEquals to
     * report the shortfall.
     */
    private static void await(List<String> results, int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
