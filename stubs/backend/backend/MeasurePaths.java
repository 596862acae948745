// Stand-in for the servers the SDK's measurement commands reach, for tests only: paths that answer
// the caller's address, send N bytes and take an upload.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class MeasurePaths {

    /**
     * Adds to the server: /ip answers the caller's address as text; /download?bytes=N sends N bytes;
     * /upload reads the body and answers its length.
     */
    public static void register(HttpServer server) {
        server.createContext("/ip", exchange ->
                answer(exchange, exchange.getRemoteAddress().getAddress().getHostAddress()));
        server.createContext("/download", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            long size = Long.parseLong(query.substring(query.indexOf("bytes=") + 6));
            exchange.sendResponseHeaders(200, size == 0 ? -1 : size);
            byte[] buffer = new byte[65536];
            try (OutputStream out = exchange.getResponseBody()) {
                for (long left = size; left > 0; left -= buffer.length)
                    out.write(buffer, 0, (int) Math.min(left, buffer.length));
            }
        });
        server.createContext("/upload", exchange -> {
            long size = 0;
            byte[] buffer = new byte[65536];
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; (n = in.read(buffer)) != -1; ) size += n;
            }
            answer(exchange, String.valueOf(size));
        });
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
