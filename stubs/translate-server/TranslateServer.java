// STAND-IN: not a translation service. A tiny local HTTP server that answers unnamed.Translator's
// requests (GET /translate?provider=&from=&to=&q=) with a text computed from the request: the
// words of q in reverse order, tagged with the target language, e.g. "[ru] world hello".
// Run: java stubs/translate-server/TranslateServer.java <port>   (binds 127.0.0.1, prints "ready")
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/translate", TranslateServer::answer);
        server.start();
        System.out.println("ready");
    }

    static void answer(HttpExchange ex) throws java.io.IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int status = 200;
        String body;
        if (p.get("q") == null || !Arrays.asList("zh", "en", "ru").contains(p.get("to"))) {
            status = 400;
            body = "bad request";
        } else {
            List<String> words = Arrays.asList(p.get("q").split(" "));
            Collections.reverse(words);
            body = "[" + p.get("to") + "] " + String.join(" ", words);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
