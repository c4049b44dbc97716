/*
 * Robolectric tests of the game page's WebViewClient. Cacheable files must come from bundled
 * assets or a disk cache and reach the StubServer at most once, while the page HTML and API calls
 * are left to WebView. A load error must blank the page and show H5ErrorDialog, whose retry loads
 * the last URL again. Each test starts the game through AppHost and drives the client taken from
 * the WebView's shadow.
 */
package com.aw.mobile.h5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrolix.gamesdk.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import stubs.server.StubServer;

/** The page cache and the page's load error. */
@RunWith(RobolectricTestRunner.class)
public class H5CacheTest {

    /**
     * Builds a bare GET sub-resource request with no headers, which is enough for
     * shouldInterceptRequest and onReceivedError to read its URL.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static byte[] body(WebResourceResponse r) throws Exception {
        try (InputStream in = r.getData()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void cacheableFromAssetsOrDiskCacheElseNetwork() throws Exception {
        StubServer server = AppHost.server();
        Activity game = AppHost.startGame(true);
        WebView sys = AppHost.page(game);
        WebViewClient client = shadowOf(sys).getWebViewClient();
        // Clearing the server log after start-up makes the later counts cover only the requests
        // made in this test.
        server.received.clear();

        WebResourceResponse js = client.shouldInterceptRequest(sys, get("https://h5.game.example/v2/aw_boot.js"));
        byte[] asset;
        try (InputStream in = game.getAssets().open("h5cache/aw_boot.js")) {
            asset = in.readAllBytes();
        }
        // aw_boot.js must come back as the exact bytes of the h5cache asset. The final total of
        // one server request shows it never went to the network.
        assertArrayEquals(asset, body(js));

        // The PNG is fetched once through the String overload. The second lookup, by request
        // object, must return the same bytes from the cache, so /gzh.png still shows a single hit.
        WebResourceResponse png = client.shouldInterceptRequest(sys, "https://h5.game.example/gzh.png");
        assertEquals("image/png", png.getMimeType());
        byte[] first = body(png);
        assertEquals(1, server.received("/gzh.png").size());
        assertArrayEquals(first, body(client.shouldInterceptRequest(sys, get("https://h5.game.example/gzh.png"))));
        assertEquals(1, server.received("/gzh.png").size());

        // A null answer leaves the HTML page and the JSON API to WebView, so neither adds to the
        // server count.
        assertNull(client.shouldInterceptRequest(sys, get("https://h5.game.example/awindex.html?platform=android")));
        assertNull(client.shouldInterceptRequest(sys, "https://h5.game.example/api/list.json"));
        assertEquals(1, server.received.size());
    }

    @Test
    public void loadErrorShowsDialogWhoseRetryReloads() throws Exception {
        Activity game = AppHost.startGame(true);
        String page = Page.last(game);
        WebView sys = AppHost.page(game);
        // Reports an error for the current page. After idling, the page must have switched to
        // about:blank and H5ErrorDialog must be showing.
        shadowOf(sys).getWebViewClient().onReceivedError(sys, get(page), new WebResourceError() {
            @Override public int getErrorCode() { return -5; }
            @Override public CharSequence getDescription() { return "net::ERR_PROXY_CONNECTION_FAILED"; }
        });
        AppHost.idle();
        assertEquals("about:blank", Page.last(game));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof H5ErrorDialog && error.isShowing());
        // Clicking the view named awsdk_h5_error_retry must dismiss the dialog and load the page
        // URL saved before the error.
        AppHost.click(error.getWindow().getDecorView(), "awsdk_h5_error_retry");
        assertFalse(error.isShowing());
        assertEquals(page, Page.last(game));
    }
}
