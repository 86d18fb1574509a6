/*
 * Stand-in for the recitation CDN, used by the tests: a small HTTP server on 127.0.0.1 that
 * serves /audio/<reciter>/r1/NNN.mp3 from the files under a folder (stubs/audio) and answers 404
 * for any path it does not have. Point the app at it with -Dreciters.host=<host()>.
 */
package com.bravatro.app;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RecitationServer {
    private final HttpServer server;

    public RecitationServer(final File root) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/audio/", ex -> {
            String rest = ex.getRequestURI().getPath().substring("/audio/".length());
            File f = new File(root, rest);
            boolean ok = !rest.contains("..") && f.isFile();
            byte[] body = ok ? Files.readAllBytes(f.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", ok ? "audio/mpeg" : "text/plain");
            ex.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
    }

    /** Base address to put in the reciters.host setting, e.g. http://127.0.0.1:40123 */
    public String host() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }
}
