/*
 * Runs pay and consume messages against a local HTTP server that stands in for the game's pay
 * server. The server records each decoded form posted to /iab.php and answers with the answer
 * field, so a test sets answer before sending to choose whether the server accepts. reply from the
 * base class answers the purchase intent, and the posts, toasts and native calls are then checked.
 */
package com.zaltabex.official.myempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.iap.util.IabHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends GameTestBase {
    /**
     * The pay message below is expected to buy this SKU with request code 105.
     */
    private static final String SKU = "com.zaltabex.official.myempire.105";
    private HttpServer payServer;
    private String payUrl;
    /**
     * "ok" is the answer under which a purchase is consumed; a test that sets "OK" expects a
     * refusal, so the check is case-sensitive.
     */
    private String answer = "ok";
    private final List<String> posted = new ArrayList<String>();

    /** The game's pay server, on this machine: records each form posted to /iab.php. */
    @Before
    public void startPayServer() throws IOException {
        // Port 0 lets the system pick a free port, read back into payUrl.
        payServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        payServer.createContext("/iab.php", (HttpExchange exchange) -> {
            // The form is URL-decoded so tests compare plain "token=...&production_id=..." text.
            posted.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
            byte[] body = answer.getBytes("UTF-8");
            // The length is known, so the response is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        payServer.start();
        payUrl = "http://127.0.0.1:" + payServer.getAddress().getPort();
    }

    @After
    public void stopPayServer() {
        payServer.stop(0);
    }

    private static Intent paid(String token) {
        return new Intent().putExtra(IabHelper.EXTRA_PURCHASE_TOKEN, token);
    }

    @Test
    public void payWithoutPlayServicesSaysBillingIsNotAvailable() {
        start();
        // Play services are not installed, so no purchase intent may start.
        send("pay;x;x;a_b_c_5;" + payUrl);
        assertTrue(ShadowToast.showedToast("Google Play in-app billing is not available."));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void payBuysTheSkuAndConsumesItOnceTheServerSaysOk() {
        install("com.google.android.gms");
        start();
        send("pay;x;x;a_b_c_5;" + payUrl);
        // A cancelled purchase gives an error toast and posts nothing.
        ShadowActivity.IntentForResult cancelled = reply(CANCELED, null);
        assertEquals(105, cancelled.requestCode);
        assertEquals(SKU, cancelled.intent.getStringExtra(IabHelper.EXTRA_SKU));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing"));
        assertTrue(posted.isEmpty());

        send("pay;x;x;a_b_c_5;" + payUrl);
        // A paid result posts its token once, is consumed on "ok", and ends with the connecting
        // layer hidden.
        reply(OK, paid("token-1"));
        assertEquals(Arrays.asList("token=token-1&production_id=" + SKU), posted);
        assertEquals("Purchase consumed", ShadowToast.getTextOfLatestToast());
        List<String> calls = nativeCalls();
        assertEquals("hideConnectingLayer()", calls.get(calls.size() - 1));

        // Nothing is owned after consumption, so consume posts nothing more.
        send("consume;" + payUrl);
        assertEquals(1, posted.size());
    }

    @Test
    public void consumeKeepsAPurchaseTheServerRefusesAndStillHidesTheLayer() {
        install("com.google.android.gms");
        answer = "OK";
        start();
        send("pay;x;x;a_b_c_5;" + payUrl);
        reply(OK, paid("token-1"));
        // The refused purchase is still owned, so consume posts it again, making two posts, and
        // fails once more.
        send("consume;" + payUrl);
        assertEquals(2, posted.size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HttpPost failed"));
        assertFalse(ShadowToast.showedToast("Purchase consumed"));
        List<String> calls = nativeCalls();
        assertEquals(Arrays.asList("showConnectingLayer()", "hideConnectingLayer()"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void consumeWithNothingOwnedShowsThenHidesTheLayer() {
        install("com.google.android.gms");
        start();
        // With nothing owned no form is posted, yet the layer is shown and hidden.
        send("consume;" + payUrl);
        assertEquals(Arrays.asList("showConnectingLayer()", "hideConnectingLayer()"), nativeCalls());
        assertTrue(posted.isEmpty());
    }
}
