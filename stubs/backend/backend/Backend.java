// Stand-in for the SDK's servers, for tests only: an HTTP server on 127.0.0.1 that records the
// bodies POSTed to /logc and /report and answers them 200, with the measurement paths of
// MeasurePaths; paths it does not serve answer 404.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class Backend implements AutoCloseable {

    /** The bodies POSTed to /logc, in arrival order. */
    public final List<String> logc = new CopyOnWriteArrayList<>();
    /** The connection-issue reports POSTed to /report, in arrival order. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    final HttpServer server;

    public Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        record("/logc", logc);
        record("/report", reports);
        MeasurePaths.register(server);
        // a thread per exchange, so that a paced exchange a client left does not hold up the next
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Serves the path, adding each POSTed body to bodies; other methods answer 405. */
    private void record(String path, List<String> bodies) {
        server.createContext(path, exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            int code = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                bodies.add(new String(body, StandardCharsets.UTF_8));
                code = 200;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
    }

    /** Also answers GET /config with the file's content, read at each request. */
    public Backend(java.nio.file.Path config) throws IOException {
        this();
        server.createContext("/config", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] body = java.nio.file.Files.readAllBytes(config);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
            exchange.close();
        });
    }

    /** Base URL, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
