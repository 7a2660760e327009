package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

/** Translator against the translate-server stand-in (stubs/translate-server) on a free local port. */
public class TranslatorTest {
    private Process server;

    /** Starts the stand-in and points translator.url at it. */
    public static Process startServer() throws IOException {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/translate-server/TranslateServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        assertEquals("ready", line);
        System.setProperty("translator.url", "http://127.0.0.1:" + port);
        return p;
    }

    @After
    public void stop() {
        if (server != null) {
            server.destroy();
        }
        System.clearProperty("translator.url");
    }

    @Test
    public void translatesThroughTheServer() throws Exception {
        server = startServer();
        assertEquals("[ru] мир & hello", Translator.translate(0, 3, "hello & мир", 1));
        assertEquals("[zh] b a", Translator.translate(2, 1, "a b", 0));
    }

    @Test
    public void serverDownThrows() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("translator.url", "http://127.0.0.1:" + port);
        try {
            Translator.translate(0, 1, "x", 0);
            fail();
        } catch (IOException expected) {
        }
    }
}
