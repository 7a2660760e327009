/*
 * Reaches the tools menu entries through Main: the Wi-Fi file server, the text compare and the
 * recommendation entry. It also checks the crash handler's report screen and the update check made
 * at start. start() launches Main, waits for both panels and the change log, dismisses the log and
 * initialises WifiServerState with the activity. The tests then open the tools list through
 * tool(). The crash and update tests start a local server with TranslatorTest.startServer, which
 * goes with a system property that each test clears again in finally. Where the code calls
 * System.exit, a security manager turns the exit into an exception and records the exit status.
 */
package bin.editor;

import static bin.editor.StartProgramTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.TranslatorTest;
import unnamed.WifiFileServerDialog;
import unnamed.WifiServerState;

/** The tools menu (Wi-Fi file server, text compare, offer wall), the crash report and the update check at start. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {
    private Main main;

    @Before
    public void start() throws Exception {
        // Comparing with the value held before the build tells the popup the new activity made
        // from one left in the static field.
        Object old = Main.bookmarkPopup;
        main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> Main.bookmarkPopup != old && !Main.panelOne.loading && !Main.panelTwo.loading);
        // a first start shows the change log half a second after the lists
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        ShadowDialog.getLatestDialog().dismiss();
        // The server's context is taken once per process; each test here runs in a new application.
        WifiServerState.init(main);
    }

    /** Menu key → tools → the entry named item; answers the dialog on top afterwards. */
    private Dialog tool(int item) throws Exception {
        // onKeyDown is called directly with the menu key, which opens the main menu dialog.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_tool).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        // Clicks every entry whose title equals the wanted string. When none matches, the dialog
        // returned is the tools list itself.
        for (int i = 0; i < list.getCount(); i++)
            if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString().equals(main.getString(item)))
                list.performItemClick(null, i, 0);
        waitFor(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void wifi(String ip) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reports a connected Wi-Fi network, named home with the given address. The connectivity
        // broadcast then lets listeners such as the server dialog update.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response as UTF-8 through the URL's own FTP handler.
            return new String(in.readAllBytes(), "utf-8");
        }
    }

    @Test
    public void wifiServerFromTheToolsMenu() throws Exception {
        File home = Environment.getExternalStorageDirectory();
        home.mkdirs();
        Files.write(new File(home, "hello.txt").toPath(), "hi there".getBytes("utf-8"));
        Dialog d = tool(R.string.remote);
        // With no Wi-Fi the dialog says so and its start button is disabled.
        assertEquals(main.getString(R.string.no_wifi), text(d, R.id.wifi_name));
        assertFalse(d.findViewById(R.id.ok).isEnabled());

        wifi("192.168.1.5");
        assertTrue(text(d, R.id.wifi_name).contains("home"));
        assertEquals(main.getString(R.string.start_server), text(d, R.id.ok));
        d.findViewById(R.id.ok).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records the start request, so the test builds the service from that
        // intent and runs its start command itself.
        ServiceController<FTPServerService> service = Robolectric.buildService(FTPServerService.class, started).create().startCommand(0, 1);
        waitFor(() -> FTPServerService.isRunning() && text(d, R.id.ok).equals(main.getString(R.string.stop_server)));
        // The address comes from the Wi-Fi info set above, together with the server's port.
        assertEquals("ftp://192.168.1.5:2121", text(d, R.id.ip));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ip).getVisibility());

        // A directory listing names the file, and fetching the file returns its text.
        assertTrue(fetch("ftp://127.0.0.1:2121/").contains("hello.txt"));
        assertEquals("hi there", fetch("ftp://127.0.0.1:2121/hello.txt"));

        d.findViewById(R.id.ok).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // Stopping is also only recorded, so destroy runs the service's shutdown, after which the
        // button and address reset.
        service.destroy();
        waitFor(() -> true);
        assertFalse(FTPServerService.isRunning());
        assertEquals(main.getString(R.string.start_server), text(d, R.id.ok));
        assertEquals(View.INVISIBLE, d.findViewById(R.id.ip).getVisibility());
        d.findViewById(R.id.hide).performClick();
        // Hide closes the dialog and clears its static instance.
        assertNull(WifiFileServerDialog.instance);
    }

    @Test
    public void toolsMenuReachesItsJobs() throws Exception {
        tool(R.string.remote).findViewById(R.id.hide).performClick();
        assertNull(WifiFileServerDialog.instance);

        // With nothing selected, text compare only shows a tip.
        assertEquals(main.getString(R.string.text_contrast_tip), text(tool(R.string.text_contrast), R.id.msg));
        File dir = new File(Environment.getExternalStorageDirectory(), "two");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "a\n".getBytes());
        Files.write(new File(dir, "b.txt").toPath(), "b\n".getBytes());
        Main.getActivePanel().navigateTo(dir.getPath());
        waitFor(() -> Main.getActivePanel().path.equals(dir.getPath() + "/") && Main.getActivePanel().progressView.getVisibility() == View.GONE);
        main.findViewById(R.id.tool1_sel).performClick();
        // With the two files selected, text compare starts TextContrast and gives it the files in
        // list order.
        main.findViewById(R.id.tool3_select_all).performClick();
        tool(R.string.text_contrast);
        assertEquals(TextContrast.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("a.txt", TextContrast.firstFile.getName());
        assertEquals("b.txt", TextContrast.secondFile.getName());

        // the ad stand-in shows no offer wall: no dialog after the tools menu, no screen
        assertFalse(tool(R.string.application_recommendation).isShowing());
        // The recommendation entry also starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void crashOpensDebugAndSendsTheReport() throws Exception {
        // The exception is uncaught on its own thread, so it reaches the default handler; join
        // waits until that handler is done.
        Thread t = new Thread(() -> { throw new IllegalStateException("boom"); });
        t.start();
        t.join();
        // CrashReporter ends the process with Process.killProcess, which Robolectric only records
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Debug.class.getName(), intent.getComponent().getClassName());
        // The Debug screen is built from the intent the handler started and shows the exception
        // line and a stack trace section.
        Debug debug = Robolectric.buildActivity(Debug.class, intent).setup().get();
        String log = ((TextView) debug.findViewById(R.id.textView1)).getText().toString();
        assertTrue(log, log.contains("java.lang.IllegalStateException: boom") && log.contains("---StackTrace---"));

        // no server: sending fails and the screen stays
        ((TextView) debug.findViewById(R.id.editText1)).setText("while testing");
        // No report.url is set yet, so sending fails and shows send_f. The typed note is already
        // part of the report.
        debug.findViewById(R.id.ok).performClick();
        waitFor(() -> ShadowToast.showedToast(debug.getString(R.string.send_f)));
        assertTrue(ShadowToast.showedToast(debug.getString(R.string.send_f)));
        assertTrue(debug.report.toString().contains("while testing"));

        // to the stand-in: sent, then the process ends with System.exit, which is refused here
        Process server = TranslatorTest.startServer("report.url", "stubs/update-server/UpdateServer.java", "1");
        // One-element arrays let the security manager's method record the exit code and the
        // exiting thread.
        Thread[] exiting = {null};
        int[] status = {0};
        String text;
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) {}
            @Override public void checkExit(int code) { status[0] = code; exiting[0] = Thread.currentThread(); throw new SecurityException("exit"); }
        });
        try {
            debug.findViewById(R.id.ok).performClick();
            waitFor(() -> exiting[0] != null);
            // Joining the exiting thread makes sure the send has finished before the server's
            // output is read.
            exiting[0].join();
            InputStream posted = server.getInputStream();
            // Takes only the bytes the server has printed so far, which by now include the posted
            // report.
            text = new String(posted.readNBytes(posted.available()), "UTF-8");
        } finally {
            System.setSecurityManager(null);
            System.clearProperty("report.url");
            server.destroy();
        }
        // The report screen exits with status 10 after a successful send.
        assertEquals(10, status[0]);
        assertTrue(ShadowToast.showedToast(debug.getString(R.string.send_s)));
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom") && text.contains("---Extra---\nwhile testing"));
    }

    /** Starts the update stand-in with the version code and Main again with no check stamped; true when the new-version message shows. */
    private boolean updateFound(String versionCode) throws Exception {
        Process server = TranslatorTest.startServer("update.url", "stubs/update-server/UpdateServer.java", versionCode);
        try {
            // Clearing the activity's preferences removes the stamp, so the new Main checks again.
            // The wait ends when it stamps again.
            main.getPreferences(0).edit().clear().commit();
            Main again = Robolectric.buildActivity(Main.class).setup().get();
            waitFor(() -> !again.getPreferences(0).getAll().isEmpty());
            return ShadowToast.showedToast(main.getString(R.string.newVersion));
        } finally {
            System.clearProperty("update.url");
            server.destroy();
        }
    }

    @Test
    public void updateCheckAtStartAsksTheServer() throws Exception {
        // the startup thread stamps the time of its check when done; with no server there is no update
        waitFor(() -> !main.getPreferences(0).getAll().isEmpty());
        assertFalse(main.getPreferences(0).getAll().isEmpty());
        assertFalse(ShadowToast.showedToast(main.getString(R.string.newVersion)));
        // One code gives no new-version message, and the next higher code does.
        assertFalse(updateFound("201405180"));
        assertTrue(updateFound("201405181"));
    }
}
