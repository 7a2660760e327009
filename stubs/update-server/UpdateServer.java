// STAND-IN: not the program's own server. A tiny local HTTP server for the update check
// (unnamed.CrashReporter.checkForUpdate, system property update.url) and the crash report
// (bin.editor.Debug.sendReport, system property report.url). A GET answers a two-character tag
// followed by the version code it was started with; a POST prints the posted text and answers 200.
// Run: java stubs/update-server/UpdateServer.java <port> <version code>   (binds 127.0.0.1, prints "ready")
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
    static String versionCode;

    public static void main(String[] args) throws Exception {
        versionCode = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", UpdateServer::answer);
        server.start();
        System.out.println("ready");
    }

    static void answer(HttpExchange ex) throws java.io.IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            System.out.println(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            System.out.flush();
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        byte[] bytes = ("vc" + versionCode).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
