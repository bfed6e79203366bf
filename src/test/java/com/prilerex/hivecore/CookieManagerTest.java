/*
 * Checks that CookieManager keeps a single cookie store reached both by its own calls and by the
 * default java.net CookieHandler that HttpURLConnection uses. Between startSync and stopSync, the
 * test sets cookies by name and by map, reads them back through both paths, removes them by name
 * and by site, and finally stores a value that cannot be decoded.
 */
package com.prilerex.hivecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CookieManagerTest {
    private static final String SITE = "https://game.example.com";

    @Test
    public void cookiesAreSharedBetweenWebViewStoreAndHttpConnections() throws Exception {
        CookieManager cookies = CookieManager.INSTANCE;
        cookies.startSync();
        // The value holds a space and a semicolon and comes back unchanged, so characters that
        // would split a Cookie header survive the round trip.
        cookies.setCookie(SITE, "session", "a b;c");
        cookies.setCookie(SITE, Collections.singletonMap("theme", "dark"));

        assertEquals(Collections.singletonList("a b;c"), cookies.getCookie(SITE, "session"));
        Map<String, String> all = cookies.getCookie(SITE);
        assertEquals("dark", all.get("theme"));
        // Two entries, session and theme, since both were stored for the same site.
        assertEquals(2, all.size());

        // HttpURLConnection reads the same store through the default CookieHandler, and its
        // Set-Cookie headers land there.
        CookieHandler handler = CookieHandler.getDefault();
        // The handler returns a map of request headers; the first Cookie entry must include
        // theme=dark.
        List<String> sent = handler.get(new URI(SITE + "/api"), Collections.emptyMap()).get("Cookie");
        assertTrue(sent.get(0).contains("theme=dark"));
        // A Set-Cookie passed to the handler becomes readable by name through CookieManager.
        handler.put(new URI(SITE), Collections.singletonMap("Set-Cookie", Collections.singletonList("token=42")));
        assertEquals(Collections.singletonList("42"), cookies.getCookie(SITE, "token"));

        cookies.removeCookie(SITE, "session");
        assertTrue(cookies.getCookie(SITE, "session").isEmpty());
        // Without a name, removeCookie drops every cookie for the site.
        cookies.removeCookie(SITE);
        assertTrue(cookies.getCookie(SITE).isEmpty());

        // A stored value with a "%" that starts no escape is skipped, not a crash.
        handler.put(new URI(SITE), Collections.singletonMap("Set-Cookie", Collections.singletonList("rate=100%")));
        // The undecodable rate cookie is missing both from the lookup by name and from the
        // whole-site map.
        assertTrue(cookies.getCookie(SITE, "rate").isEmpty());
        assertTrue(cookies.getCookie(SITE).isEmpty());
        cookies.stopSync();
    }
}
