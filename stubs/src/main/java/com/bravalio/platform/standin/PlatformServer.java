// Stand-in for the platform server (the maker's backend) that the Xinyd SDK talks to.
// A small HTTP server on 127.0.0.1: POST /apis/sdk/{mid} with the SDK's signed JSON body (config/XinydNetwork)
// or signed multipart/form-data (utils/XinydFileUtils.uploadFile); every answer is JSON with error_code.
// It checks the sign as the SDK computes it, records each request for tests (requests(mid)), hands it to the
// handler registered for the mid (on(mid, handler)), serves files with Range support (serveFile) and takes
// handlers for raw paths outside apis/sdk (onPath). The mids live in *Mids classes of this package.
package com.bravalio.platform.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlatformServer {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** error_code of an answer to a request whose sign does not match. */
    public static final int SIGN_ERROR = 1001;
    /** error_code of an answer to a mid or path nobody registered. */
    public static final int UNKNOWN_MID = 404;
    /** error_code of an answer when a handler threw. */
    public static final int HANDLER_ERROR = 500;

    private static final String SDK_PREFIX = "apis/sdk/";

    /** Answers one request; the returned object is sent as JSON (error_code 0 is added when missing). */
    public interface Handler {
        JSONObject handle(Request r) throws Exception;
    }

    /** A file part of a multipart upload, kept in memory. */
    public static final class FilePart {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request as the server received it. */
    public static final class Request {
        /** The mid for apis/sdk/{mid}, else the raw path (without the leading slash). */
        public final String mid;
        public final String method;
        /** JSON values as strings, or the text fields of a multipart form, or the query of a GET. */
        public final Map<String, String> params;
        public final Map<String, FilePart> files;
        /** Cookies the client sent (QQWSID, QQWTOKEN, QQWUID, QQWUNAME once logged in). */
        public final Map<String, String> cookies;
        /** The request body as text ("" for GET). */
        public final String body;
        /** Whether the body carried a sign that matches the SDK's computation. */
        public final boolean signOk;
        final Map<String, String> responseCookies = new LinkedHashMap<>();

        Request(String mid, String method, Map<String, String> params, Map<String, FilePart> files,
                Map<String, String> cookies, String body, boolean signOk) {
            this.mid = mid;
            this.method = method;
            this.params = Collections.unmodifiableMap(params);
            this.files = Collections.unmodifiableMap(files);
            this.cookies = Collections.unmodifiableMap(cookies);
            this.body = body;
            this.signOk = signOk;
        }

        public String param(String key) {
            return params.get(key);
        }

        public String param(String key, String defaultValue) {
            String value = params.get(key);
            return value == null ? defaultValue : value;
        }

        /**
         * Sends Set-Cookie name=value with the answer (a login sets QQWSID, QQWTOKEN, QQWUID, QQWUNAME).
         * The SDK keeps value = cookie.split("=")[1], so a value must not contain '=' or ';'.
         */
        public void setCookie(String name, String value) {
            responseCookies.put(name, value);
        }
    }

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    private final Map<String, Handler> mids = new ConcurrentHashMap<>();
    private final Map<String, Handler> paths = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, List<Request>> requests = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> parts = new ConcurrentHashMap<>();
    /** Answers file requests whole (200), as a server that ignores Range headers does. */
    public volatile boolean ignoreRanges;

    public PlatformServer() {
        this(0);
    }

    /** @param port the port to listen on, 0 for any free port */
    public PlatformServer(int port) {
        this.requestedPort = port;
        // The mids: one line per *Mids class of this package (LoginMids, PayMids, ChatMids, HelpMids, ServiceMids).
        CoreMids.register(this);
        LoginMids.register(this);
        PayMids.register(this);
        ChatMids.register(this);
        HelpMids.register(this);
        ServiceMids.register(this);
        ThirdPartyMids.register(this);
        StoreMids.register(this);
    }

    public synchronized PlatformServer start() throws IOException {
        if (server != null) {
            return this;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** "http://127.0.0.1:PORT/", the value for Constant.platformURL. */
    public String url() {
        if (server == null) {
            throw new IllegalStateException("server not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Registers the handler for POST apis/sdk/{mid}, replacing any earlier one. */
    public void on(String mid, Handler handler) {
        mids.put(mid, handler);
    }

    /** Registers a handler for a raw path outside apis/sdk (e.g. "home_api/push_log_tracking"), any method. */
    public void onPath(String path, Handler handler) {
        paths.put(stripSlash(path), handler);
    }

    /** Serves bytes on GET /path (Range requests answered with 206). */
    public void serveFile(String path, byte[] bytes) {
        files.put(stripSlash(path), bytes);
    }

    /** The requests received so far for a mid (or raw path), oldest first. */
    public List<Request> requests(String mid) {
        List<Request> list = requests.get(mid);
        return list == null ? Collections.<Request>emptyList() : new ArrayList<>(list);
    }

    /** Waits up to timeoutMs until count requests for the mid have arrived; returns them all (maybe fewer). */
    public List<Request> awaitRequests(String mid, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (requests(mid).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return requests(mid);
    }

    /** Keeps a *Mids instance so tests can reach its settable state with part(Class). */
    public void keep(Object part) {
        parts.put(part.getClass(), part);
    }

    public <T> T part(Class<T> type) {
        return type.cast(parts.get(type));
    }

    /** The sign the SDK puts on a request: md5 of the sorted k=v pairs joined with '&', all keys but sign. */
    public static String sign(Map<String, String> params) {
        // Same steps as XinydNetwork.addParamToPayload: form-encode, URLDecoder.decode, md5 of getBytes().
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if ("sign".equals(e.getKey())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = e.getValue() == null ? "" : e.getValue();
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            @SuppressWarnings("deprecation")
            String decoded = URLDecoder.decode(sb.toString());
            byte[] hash = MessageDigest.getInstance("MD5").digest(decoded.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Random lowercase hex of this many bytes (keys, tokens, session ids). */
    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    public static JSONObject ok() {
        return error(0, "");
    }

    public static JSONObject error(int code, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("error_code", code);
            object.put("error_msg", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = stripSlash(exchange.getRequestURI().getPath());
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && files.containsKey(path)) {
                sendFile(exchange, files.get(path));
                return;
            }
            Handler handler = paths.get(path);
            String mid = path;
            boolean sdk = false;
            if (handler == null && path.startsWith(SDK_PREFIX) && "POST".equals(method)) {
                mid = path.substring(SDK_PREFIX.length());
                handler = mids.get(mid);
                sdk = true;
            }
            if (handler == null && !sdk) {
                sendJson(exchange, 404, error(UNKNOWN_MID, "not found: " + path), null);
                return;
            }
            Request request = readRequest(exchange, mid, method);
            JSONObject answer;
            if ((sdk || request.params.containsKey("sign")) && !request.signOk) {
                answer = error(SIGN_ERROR, "sign error");
            } else if (handler == null) {
                answer = error(UNKNOWN_MID, "unknown mid: " + mid);
            } else {
                try {
                    answer = handler.handle(request);
                    if (answer == null) {
                        answer = ok();
                    } else if (!answer.has("error_code")) {
                        answer.put("error_code", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    answer = error(HANDLER_ERROR, String.valueOf(e));
                }
            }
            // Recorded once handled, so a test that sees the request also sees what the handler did.
            requests.computeIfAbsent(mid, k -> new CopyOnWriteArrayList<>()).add(request);
            sendJson(exchange, 200, answer, request.responseCookies);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 200, error(HANDLER_ERROR, String.valueOf(e)), null);
        } finally {
            exchange.close();
        }
    }

    private Request readRequest(HttpExchange exchange, String mid, String method) throws Exception {
        byte[] raw = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, FilePart> fileParts = new LinkedHashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(raw, StandardCharsets.UTF_8);
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(raw, boundaryOf(contentType), params, fileParts);
        } else if (body.trim().startsWith("{")) {
            JSONObject json = new JSONObject(body);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } else {
            String query = raw.length > 0 ? body : exchange.getRequestURI().getRawQuery();
            parseQuery(query, params);
        }
        boolean signOk = params.containsKey("sign") && sign(params).equals(params.get("sign"));
        return new Request(mid, method, params, fileParts, parseCookies(exchange), body, signOk);
    }

    private static Map<String, String> parseCookies(HttpExchange exchange) {
        Map<String, String> cookies = new LinkedHashMap<>();
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return cookies;
        }
        for (String header : headers) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return cookies;
    }

    private static void parseQuery(String query, Map<String, String> params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String boundaryOf(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                String boundary = piece.substring("boundary=".length());
                return boundary.startsWith("\"") ? boundary.substring(1, boundary.length() - 1) : boundary;
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    /** Text parts go to params, parts with a filename to files (the SDK sends the file field's name in both). */
    private static void parseMultipart(byte[] raw, String boundary, Map<String, String> params,
                                       Map<String, FilePart> fileParts) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(raw, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                break;
            }
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(raw, headerEnd + 4, content, 0, content.length);
            String name = null;
            String fileName = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    fileName = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    fileParts.put(name, new FilePart(name, fileName, type, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String header, String key) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=\"")) {
                return piece.substring(key.length() + 2, piece.length() - 1);
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void sendFile(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !ignoreRanges) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            from = bounds[0].isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(bounds[1])) : Integer.parseInt(bounds[0]);
            if (!bounds[0].isEmpty() && !bounds[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(bounds[1]));
            }
            if (from >= bytes.length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        int length = to - from + 1;
        exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
        if (length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes, from, length);
            }
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject answer,
                                 Map<String, String> cookies) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (cookies != null) {
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie.getKey() + "=" + cookie.getValue() + "; Path=/");
            }
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String stripSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
