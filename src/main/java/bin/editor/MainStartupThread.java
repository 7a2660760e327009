/*
 * Background startup sequence paired with the init handler. It opens the root shell, sends 0,
 * waits until both panels stop loading, then sends 1. It also runs a periodic check, limited by a
 * stored timestamp, that verifies a resource header under one locale and looks for a new version.
 * A failed header check sends 2 and suppresses message 3.
 */
package bin.editor;

import android.os.Handler;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import unnamed.CrashReporter;
import unnamed.RootShell;

final class MainStartupThread extends Thread {
    final Main controller;
    private final Handler handler;

    MainStartupThread(Main main, Handler mainInitHandler) {
        super();
        controller = main;
        handler = mainInitHandler;
    }

    @Override
    public final void run() {
        boolean reportMessage = true;
        RootShell.open();
        handler.sendEmptyMessage(0);
        while (true) {
            // Busy-waits in 1 ms steps. The loading flags are cleared elsewhere, so this loop ends
            // only after both panels clear theirs.
            if (!Main.panelTwo.loading && !Main.panelOne.loading) {
                break;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                /* empty */
            }
        }
        handler.sendEmptyMessage(1);
        SystemClock.sleep(500);
        String key = new String(new char[]{});
        // Runs at most once every six hours
        if (controller.getPreferences(0).getLong(key, 0) + 21600000 < System.currentTimeMillis()) {
            try {
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage().toLowerCase();
                String country = locale.getCountry().toLowerCase();
                // Only language zh with country cn runs the header check. Other locales go
                // straight to the update check.
                if (new String(new char[]{'z', 'h'}).equals(language) && new String(new char[]{'c', 'n'}).equals(country)) {
                    // Verifies the header bytes of a bundled resource
                    InputStream inputStream = getClass().getResource(new String(new char[]{})).openStream();
                    int i = 0;
                    byte[] header = new byte[160];
                    while (i < 160) {
                        // read returns -1 at end of stream, which is stored here as byte -1. A
                        // short resource therefore fails the comparisons below.
                        header[i] = (byte) inputStream.read();
                        i++;
                    }
                    inputStream.close();
                    if ((header[105] & 255) != 3 || (header[106] & 255) != 98 || (header[107] & 255) != 105 || (header[108] & 255) != 110 || (header[109] & 255) != 48) {
                        throw new IOException();
                    }
                    if ((header[155] & 255) != 3 || (header[156] & 255) != 98 || (header[157] & 255) != 105 || (header[158] & 255) != 110 || (header[159] & 255) != 48) {
                        throw new IOException();
                    } else if ((header[2] & 255) != 4 || (header[3] & 255) != 60 || (header[33] & 255) != 134) {
                        throw new IOException();
                    }
                }
            } catch (Throwable th) {
                // Any throwable counts as a failed check, including a missing resource.
                handler.sendEmptyMessage(2);
                reportMessage = false;
            }
            if (CrashReporter.checkForUpdate()) {
                Main.postMessage(controller.getString(R.string.newVersion));
            }
            // The time is stored even after a failed check, so the next run waits the full
            // interval again.
            controller.getPreferences(0).edit().putLong(key, System.currentTimeMillis()).commit();
        }
        if (reportMessage) {
            handler.sendEmptyMessage(3);
        }
    }
}
