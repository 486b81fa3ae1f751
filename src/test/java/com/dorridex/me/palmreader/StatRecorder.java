package com.dorridex.me.palmreader;

import com.dorridex.me.palmreader.main.net.client.RetrofitClient;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A loopback stat server for one test: it takes a free port, points the app's stat URL
 * (palmreader.stat.url, read when RetrofitClient builds its stat client) at it, answers each stat
 * post with success and keeps the posted event names. close() restores the URL.
 */
public final class StatRecorder implements AutoCloseable {

    private final HttpServer server;
    private final String statUrl = System.getProperty("palmreader.stat.url");
    private final List<String> events = new CopyOnWriteArrayList<>();

    public StatRecorder() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rest/v1/stat/collect", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            events.add(JsonParser.parseString(body).getAsJsonObject().get("event").getAsString());
            byte[] reply = "{\"code\":20000,\"content\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        pointStatUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Whether the event arrives within 5 s. */
    public boolean received(String event) throws InterruptedException {
        for (int i = 0; i < 50 && !events.contains(event); i++) {
            Thread.sleep(100);
        }
        return events.contains(event);
    }

    @Override
    public void close() throws Exception {
        server.stop(0);
        pointStatUrl(statUrl);
    }

    private static void pointStatUrl(String url) throws Exception {
        System.setProperty("palmreader.stat.url", url);
        Field cached = RetrofitClient.class.getDeclaredField("statRetrofit");
        cached.setAccessible(true);
        cached.set(null, null);
    }
}
