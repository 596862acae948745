// Stand-in for the SDK server's report path, for tests only: records the bodies POSTed to /report
// and answers them 200; other methods answer 405.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class ReportPath {

    /** Serves /report on the server, adding each POSTed body to reports. */
    public static void register(HttpServer server, List<String> reports) {
        server.createContext("/report", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            int code = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                reports.add(new String(body, StandardCharsets.UTF_8));
                code = 200;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
    }
}
