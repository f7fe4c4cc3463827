/*
 * Tests the app's HTTP helper tasks: a GET that hands on the body text, a POST that sends JSON and
 * parses a JSON reply, a GET that saves its body to a file, and the offline config saver. Every
 * listener appends to the shared results list, with a suffix when it runs off the main looper.
 * awaitResult waits for the list and removes its oldest entry, so each task call is followed by
 * one awaitResult before the next call. Local HttpServer instances on a free port supply error
 * pages and custom replies, and the stub server supplies the config file whose bytes are compared.
 */
package th.co.garrerix.mot58;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import th.co.garrerix.mot58.Ar.AsyncStatus;
import th.co.garrerix.mot58.Service.CallServiceGet;
import th.co.garrerix.mot58.Service.CallServiceGetXmlFile;
import th.co.garrerix.mot58.Service.CallServicePost;
import th.co.garrerix.mot58.Service.CallServicePostListener;
import th.co.garrerix.mot58.Service.Service;
import th.co.garrerix.mot58.Service.SetOfflineConfig;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Path under StubServer.DATA of the file that the stub server returns for
     * Service.systemConfig.
     */
    private static final String CONFIG = "config-server.example/TMOTMobileService/QueryConfig.svc/TAEC_Q_MOBILECONFIG/index.json";

    /** "success:" or "error:" and what the listener got, and whether on the main thread. */
    private final List<String> results = new ArrayList<>();

    /**
     * Expected strings carry no suffix, so matching them also proves that the listener ran on the
     * main looper.
     */
    private void result(String outcome) {
        results.add(outcome + (Looper.myLooper() == Looper.getMainLooper() ? "" : " (off main)"));
    }

    /**
     * Removes entries first in, first out; if two results are pending, the next call gets the
     * later one.
     */
    private String awaitResult() {
        AppRun.waitUntil(() -> !results.isEmpty());
        return results.remove(0);
    }

    /** A server whose every answer is status 500 with an HTML error page. */
    private static HttpServer errorPageServer() throws Exception {
        // Port 0 takes any free port, and a backlog of 0 lets the system pick its default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html>Internal error</html>".getBytes(StandardCharsets.UTF_8);
            // The length is sent before the body, so the reply has a fixed length.
            exchange.sendResponseHeaders(500, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Records "success:" plus the body or "error:" plus the error string.
     */
    private CallServiceGet.CallServiceListener getListener() {
        return new CallServiceGet.CallServiceListener() {
            @Override
            public void onSuccess(String result) {
                result("success:" + result);
            }

            @Override
            public void onError(String error) {
                result("error:" + error);
            }
        };
    }

    @Test
    public void getHandsTheBodyOrTheError() throws Exception {
        AppRun.startServer();
        String body = new String(Files.readAllBytes(StubServer.DATA.resolve(CONFIG)), StandardCharsets.UTF_8);
        new CallServiceGet(getListener()).execute(Service.systemConfig);
        // Success carries the whole body as UTF-8 text, exactly as the stub server has it on disk.
        assertEquals("success:" + body, awaitResult());

        new CallServiceGet(getListener()).execute("http://unreachable.example/config");
        String error = awaitResult();
        // For a host that cannot be reached, the error text names the host.
        assertTrue(error, error.startsWith("error:") && error.contains("unreachable.example"));

        HttpServer server = errorPageServer();
        try {
            new CallServiceGet(getListener()).execute("http://localhost:" + server.getAddress().getPort() + "/config");
            // For a 500 reply the error is the status line, not the HTML page that came with it.
            assertEquals("error:HTTP/1.1 500 Internal Server Error", awaitResult());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void postSendsJsonAndHandsTheJsonReplyOrTheError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        List<String> received = new ArrayList<>();
        // Logs the method, content type and body of each request; the /json path gets a JSON reply
        // and any other path gets HTML, both with status 200.
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("content-type")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = (exchange.getRequestURI().getPath().equals("/json") ? "{\"status\":\"ok\"}"
                    : "<html>busy</html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        CallServicePostListener listener = new CallServicePostListener() {
            @Override
            public void onNetworkError() {
                result("network");
            }

            @Override
            public void onSuccess(JSONObject json, int code, String message) {
                result("success:" + json);
            }

            @Override
            public void onError(JSONObject json, int code, String message) {
                result("error:" + message);
            }
        };
        try {
            new CallServicePost(listener, RuntimeEnvironment.getApplication(), "{\"name\":\"x\"}").execute(base + "/json");
            assertEquals("success:{\"status\":\"ok\"}", awaitResult());
            // The body is sent unchanged as UTF-8 JSON with this content-type header.
            assertEquals("POST application/json; charset=utf-8 {\"name\":\"x\"}", received.get(0));

            // A status-200 reply that is not JSON goes to onError with a message that is not
            // empty, not to onSuccess or onNetworkError.
            new CallServicePost(listener, RuntimeEnvironment.getApplication(), "{}").execute(base + "/text");
            String notJson = awaitResult();
            assertTrue(notJson, notJson.startsWith("error:") && notJson.length() > "error:".length());
        } finally {
            server.stop(0);
        }
        // Once the server is stopped its port refuses connections, and the task reports this
        // through onError with "refused" in the message, not through onNetworkError.
        new CallServicePost(listener, RuntimeEnvironment.getApplication(), "{}").execute(base + "/json");
        String refused = awaitResult();
        assertTrue(refused, refused.startsWith("error:") && refused.contains("refused"));
    }

    @Test
    public void xmlFileIsSavedAsUiThXmlAndItsPathHandedOn() throws Exception {
        AppRun.startServer();
        CallServiceGetXmlFile.CallServiceListener listener = new CallServiceGetXmlFile.CallServiceListener() {
            @Override
            public void onSuccess(String result) {
                result("success:" + result);
            }

            @Override
            public void onError(String error) {
                result("error:" + error);
            }
        };
        // Whatever body the URL returns is saved under the app's Android/data folder as ui_th.xml,
        // and the file's path is passed to onSuccess.
        new CallServiceGetXmlFile(listener, RuntimeEnvironment.getApplication()).execute(Service.systemConfig);
        String path = awaitResult().substring("success:".length());
        assertTrue(path, path.endsWith("/Android/data/th.co.garrerix.mot58/ui_th.xml"));
        // The saved file holds the served bytes unchanged.
        assertEquals(Files.readString(StubServer.DATA.resolve(CONFIG)), Files.readString(new File(path).toPath()));

        new CallServiceGetXmlFile(listener, RuntimeEnvironment.getApplication()).execute("http://unreachable.example/ui.xml");
        String error = awaitResult();
        assertNotNull(error);
        assertTrue(error, error.startsWith("error:"));

        HttpServer server = errorPageServer();
        try {
            new CallServiceGetXmlFile(listener, RuntimeEnvironment.getApplication())
                    .execute("http://localhost:" + server.getAddress().getPort() + "/ui.xml");
            assertEquals("error:HTTP/1.1 500 Internal Server Error", awaitResult());
            // The failed download leaves the file from the earlier success untouched.
            assertEquals(Files.readString(StubServer.DATA.resolve(CONFIG)), Files.readString(new File(path).toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void savingConfigWithoutDataFinishesWithoutAnUnhandledError() {
        List<Throwable> unhandled = new ArrayList<>();
        // Collects any error that reaches RxJava's global handler without a subscriber to take it.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            SetOfflineConfig save = new SetOfflineConfig(RuntimeEnvironment.getApplication());
            save.execute("mapLayer.txt");
            // Stops waiting once the task finishes or an error is caught, so neither outcome makes
            // the test hang.
            AppRun.waitUntil(() -> save.getStatus() == AsyncStatus.FINISHED || !unhandled.isEmpty());
            assertEquals(List.of(), unhandled);
        } finally {
            // Restores RxJava's default error handler so later tests are not affected.
            RxJavaPlugins.reset();
        }
    }
}
