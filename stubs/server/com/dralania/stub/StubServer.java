/*
 * Stand-in for the app's backend servers (every *.example host of the code, on ports 80, 8000, 8023,
 * 8026 and 8686, pointed at 127.0.0.1 by stubs/hosts). It keeps its state in memory, seeded from
 * seed.json beside it, dispatches by the end of the path without regard to case, and answers in the
 * shape the app's parsers read: {"code":"200","message":"...","data":...}.
 * Run alone: see the README.
 */
package com.dralania.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int[] PORTS = {80, 8000, 8023, 8026, 8686};

    /** One endpoint: the request's fields in, the "data" of the answer out (or a Reply for another code). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An answer other than code 200, or with a message of its own. */
    public static class Reply {
        final String code;
        final String message;
        final Object data;

        public Reply(String code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    /** A raw body answered as it is (a page, a JSON file, a picture), not wrapped. */
    public static class Raw {
        final byte[] body;
        final String type;

        public Raw(String body, String type) {
            this(body.getBytes(StandardCharsets.UTF_8), type);
        }

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    public static class Request {
        public final String path;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int otherwise) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    private static StubServer running;
    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    public final JsonObject state;
    public final List<String> log = new ArrayList<>();
    public final Gson gson = new Gson();

    public StubServer() {
        state = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        HomeEndpoints.register(this);
        AccountEndpoints.register(this);
        SyncEndpoints.register(this);
        CircleEndpoints.register(this);
        ShopEndpoints.register(this);
        QuestionEndpoints.register(this);
        CommentEndpoints.register(this);
        LiveEndpoints.register(this);
        AskBarEndpoints.register(this);
        HomeEndpoints.seededPictures(this, state);
    }

    /**
     * Starts the server the tests and the start share. Robolectric loads this class once per sandbox,
     * so the ports are handed over through a system property: a new sandbox's server stops the last one.
     */
    public static synchronized StubServer startShared() throws IOException {
        Object holder = System.getProperties().get(HOLDER);
        if (running == null || holder != running.stopper) {
            if (holder instanceof Runnable) {
                ((Runnable) holder).run();
            }
            running = new StubServer();
            running.start();
            System.getProperties().put(HOLDER, running.stopper);
        }
        return running;
    }

    private static final String HOLDER = "com.dralania.stub.running";
    private final Runnable stopper = this::stop;

    public void on(String pathEnd, Handler handler) {
        handlers.put(pathEnd.toLowerCase(), handler);
    }

    public synchronized void log(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    public void start() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        for (int port : PORTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress(local, port), 0);
            server.createContext("/", this::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** Synchronized: a picture uploaded is served from then on, its handler added while others are looked up. */
    synchronized Handler find(String path) {
        String p = path.toLowerCase();
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            if (p.endsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        Request request = new Request(path);
        parseQuery(exchange.getRequestURI().getRawQuery(), request);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request);
        }
        Handler handler = find(path);
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] answer;
        try {
            Object result;
            synchronized (this) {
                result = handler == null ? null : handler.handle(request);
            }
            if (handler == null) {
                status = 404;
                answer = wrap("404", "no such endpoint", null).getBytes(StandardCharsets.UTF_8);
            } else if (result instanceof Raw) {
                answer = ((Raw) result).body;
                contentType = ((Raw) result).type;
            } else if (result instanceof Reply) {
                Reply r = (Reply) result;
                answer = wrap(r.code, r.message, r.data).getBytes(StandardCharsets.UTF_8);
            } else {
                answer = wrap("200", "success", result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            answer = wrap("500", String.valueOf(e), null).getBytes(StandardCharsets.UTF_8);
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + request.fields + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    String wrap(String code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data == null ? "" : data));
        return o.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void parseQuery(String query, Request request) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            request.fields.put(name, value);
        }
    }

    static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                request.files.put(name.group(1), bytes);
            } else {
                request.fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        startShared();
        System.out.println("stub server on 127.0.0.1 ports 80, 8000, 8023, 8026, 8686");
        Thread.currentThread().join();
    }
}
