/*
 * Checks that when the search page's request fails, whether nothing listens on the port or a local
 * server answers 503, the page shows the server-error toast and lists no results. Each case moves
 * only the HTTP proxy port, then restores it.
 */
package com.telnonor.unicom.utils;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.homepage.SearchContentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class XUtilsGetPostTest extends AppTestBase {

    /** Opens the search page (it asks for the hot words) with the requests going to this port. */
    private void openSearchThrough(int port) {
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            SearchContentActivity a = launch(SearchContentActivity.class);
            waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertEquals("服务器异常！请稍后登录...", ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ViewGroup) a.findViewById(R.id.search_result_layout)).getChildCount());
        } finally {
            backend.pointAppHere();
            // The reset matters because the toast count is not cleared otherwise, so the second
            // case's wait would end on the first case's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void aFailedRequestShowsTheServerErrorToast() throws Exception {
        // no server: the connection is refused
        int closed;
        // Port 0 picks a free port, and closing the socket at once leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        openSearchThrough(closed);

        // a server that answers 503
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", ex -> {
            // A length of -1 sends the 503 with no body.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        down.start();
        try {
            openSearchThrough(down.getAddress().getPort());
        } finally {
            down.stop(0);
        }
    }
}
