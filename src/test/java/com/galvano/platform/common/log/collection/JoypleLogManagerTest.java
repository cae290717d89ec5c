package com.galvano.platform.common.log.collection;

import static org.junit.Assert.assertTrue;

import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.common.server.JoypleServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JoypleLogManagerTest {

    @Test
    public void crashIsKeptAndSentToTheLogServerAtNextStart() throws Exception {
        // A log server on this machine that records what it gets.
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clients", exchange -> {
            received.add(exchange.getRequestHeaders().getFirst("joyple_log") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"status\":1,\"result\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // The game's own crash handler, which the SDK chains to (a proxy: not a class of the SDK's package).
            Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{Thread.UncaughtExceptionHandler.class}, (proxy, method, args) -> null));
            JoypleCommonTest.init();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

            JoypleServer.getInstance().setSevers(new JSONObject().put("log", "http://127.0.0.1:" + server.getAddress().getPort()));
            JoypleLogManager.getInstance().startWithLogLevel(LogInfo.LogType.CRASH.getValue());

            String log = received.poll(20, TimeUnit.SECONDS);
            assertTrue(log, log.contains("\"log_type\":\"crash\"") && log.contains("boom") && log.contains("\"joyple_game_code\":7"));
        } finally {
            server.stop(0);
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
