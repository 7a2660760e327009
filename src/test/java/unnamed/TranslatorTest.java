package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Translator against the translate-server stand-in (stubs/translate-server) on a free local port. */
public class TranslatorTest {
    private Process server;

    /** Starts the translation stand-in and points translator.url at it. */
    public static Process startServer() throws IOException {
        return startServer("translator.url", "stubs/translate-server/TranslateServer.java");
    }

    /** Starts a stand-in server (java source port args) on a free port and points the property at it. */
    public static Process startServer(String property, String source, String... args) throws IOException {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", source, String.valueOf(port)));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        assertEquals("ready", line);
        System.setProperty(property, "http://127.0.0.1:" + port);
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
