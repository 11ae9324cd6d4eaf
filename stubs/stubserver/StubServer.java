/*
 * Stand-in for the app's registration server and video/image host (the real ones cannot be had
 * here): a small HTTP server on 127.0.0.1 only. It records registrations sent by
 * RegistrationTaskHelper (/register), serves video files with "Range: bytes=N-" resume
 * (/videos/<name>, for the downloaders) and image files (/images/<name>, for the iam image cache).
 * Settings (system properties): stub.port (18642), stub.log (target/registrations.log),
 * stub.videos (stubs/videos), stub.images (stubs/images), stub.chunkMillis (0: a pause after each
 * 8 KB of a file, so a download lasts long enough to be watched or paused). In-process, a test may
 * set held: each file being sent then waits after its current 8 KB until held is false again, so a
 * pause or cancel asked for meanwhile comes midway whatever the machine's speed.
 * Run: java stubs/stubserver/StubServer.java [port]   or in-process: StubServer.start(port).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Every registration received (parameter name to value), oldest first; tests may clear it. */
    public static final List<Map<String, String>> REGISTRATIONS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** While true, each file being sent waits after its current 8 KB; stop() clears it. */
    public static volatile boolean held;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static HttpServer server;
    private static ExecutorService executor;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18642);
        start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + port() + "/ (register, videos/, images/)");
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port, see port()); a running one is stopped first. */
    public static synchronized void start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/register", StubServer::register);
        server.createContext("/videos/", ex -> serveFile(ex, System.getProperty("stub.videos", "stubs/videos"), "/videos/"));
        server.createContext("/images/", ex -> serveFile(ex, System.getProperty("stub.images", "stubs/images"), "/images/"));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        held = false;
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The port the running server listens on, or -1. */
    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    private static void register(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        String uname = params.get("uname");
        String reply;
        if (uname == null || uname.trim().isEmpty()) {
            reply = "{\"response\":{\"result\":0,\"message\":\"uname is required\"}}";
        } else {
            REGISTRATIONS.add(params);
            File log = new File(System.getProperty("stub.log", "target/registrations.log"));
            if (log.getAbsoluteFile().getParentFile() != null)
                log.getAbsoluteFile().getParentFile().mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(log, true), StandardCharsets.UTF_8)) {
                w.write(new Date() + " " + params + "\n");
            }
            reply = "{\"response\":{\"result\":1,\"message\":\"successfully\"}}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** 200 with the whole file, 206 from byte N on for "Range: bytes=N-", 416 past the end, 404 if missing. */
    private static void serveFile(HttpExchange ex, String folder, String prefix) throws IOException {
        File dir = new File(folder).getCanonicalFile();
        File file = new File(dir, ex.getRequestURI().getPath().substring(prefix.length())).getCanonicalFile();
        if (!file.isFile() || !dir.equals(file.getParentFile())) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        long length = file.length(), start = 0, end = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        boolean partial = m != null && m.matches();
        if (partial) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty())
                end = Math.min(end, Long.parseLong(m.group(2)));
            if (start >= length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        String name = file.getName().toLowerCase();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        ex.sendResponseHeaders(partial ? 206 : 200, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream os = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            long pause = Long.getLong("stub.chunkMillis", 0);
            int n;
            while (count > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, count))) > 0) {
                os.write(buf, 0, n);
                count -= n;
                if (pause > 0 || held) {
                    os.flush();
                    Thread.sleep(pause);
                }
                while (held) {
                    Thread.sleep(10);
                }
            }
        } catch (IOException | InterruptedException ignored) {
            // the client went away (a paused download or a length-only request)
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty())
            return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
