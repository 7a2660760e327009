package bin.editor;

import static org.junit.Assert.*;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import unnamed.AdsInitializer;
import unnamed.HandlerRegistry;

/** The Wi-Fi file server: started, a real FTP client fetches a file of its home, stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FTPServerServiceTest {

    @Test
    public void servesExternalStorageOverFtp() throws Exception {
        AdsInitializer.init(RuntimeEnvironment.getApplication());
        File home = Environment.getExternalStorageDirectory();
        home.mkdirs();
        Files.write(new File(home, "hello.txt").toPath(), "hi there".getBytes("utf-8"));
        int[] updates = new int[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(android.os.Message msg) { updates[0]++; }
        };
        HandlerRegistry.register(handler);
        ServiceController<FTPServerService> service = Robolectric.buildService(FTPServerService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !FTPServerService.isRunning(); i++) Thread.sleep(50);
        assertTrue(FTPServerService.isRunning());
        assertTrue(FTPServerService.getPort() > 1024);

        InputStream in = new URL("ftp://127.0.0.1:" + FTPServerService.getPort() + "/hello.txt").openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        assertEquals("hi there", out.toString("utf-8"));

        service.destroy();
        assertFalse(FTPServerService.isRunning());
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, updates[0]);
        HandlerRegistry.unregister(handler);
    }

    @Test
    public void noWifiIsReported() {
        AdsInitializer.init(RuntimeEnvironment.getApplication());
        assertFalse(FTPServerService.isWifiConnected());
        assertNull(FTPServerService.getLocalAddress());
    }
}
