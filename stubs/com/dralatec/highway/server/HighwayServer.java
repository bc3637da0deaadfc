// Stand-in for the Highway service: a small HTTP server on loopback. It keeps every request's path
// and JSON body, in order, answers "/init" with its active modules and every other path with {}.
package com.dralatec.highway.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighwayServer {

    private final HttpServer server;
    private final List<JSONObject> requests = new ArrayList<JSONObject>();

    public HighwayServer(String... activeModules) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String initAnswer = "{\"activeModules\":" + new JSONArray(Arrays.asList(activeModules)) + "}";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                JSONObject request = new JSONObject();
                request.put("path", path);
                request.put("body", new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                synchronized (requests) {
                    requests.add(request);
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] answer = (path.equals("/init") ? initAnswer : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Every request so far, in order, as {"path": ..., "body": ...}. */
    public List<JSONObject> getRequests() {
        synchronized (requests) {
            return new ArrayList<JSONObject>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
