/*
 * Installs itself as the process-wide default uncaught exception handler. On a crash it writes a
 * plain-text report to DEBUG.log on external storage, then opens the Debug activity and kills the
 * process. The report holds device details, flags from RootShell and Main, the stack trace and any
 * extraLog text. install must be called with a Context before a crash can start that activity.
 * checkForUpdate is a separate helper that fetches text from a URL read from a system property and
 * returns false on any failure.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import bin.editor.Debug;
import bin.editor.Main;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Eager singleton; with the constructor private, getInstance is the only way to reach it.
     */
    private final static CrashReporter instance = new CrashReporter();

    /**
     * A shared, synchronized buffer that other code can append to; when non-empty, its content is
     * added to the report under its own heading.
     */
    public static StringBuffer extraLog = new StringBuffer();

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return instance;
    }

    @SuppressWarnings("deprecation")
    private static boolean writeReport(Throwable ex) {
        if (ex != null) {
            ex.printStackTrace();
            StackTraceElement[] stackTrace = ex.getStackTrace();
            StringBuffer info = new StringBuffer();
            info.append("TAG:beta 14.05.18\n");

            info.append("ROOT:").append(RootShell.rootGranted ? "TRUE" : "FALSE").append("").append(Main.initialized ? "TRUE" : "FALSE").append("\n");
            info.append("OnCreate:").append(Main.bootstrapped ? "TRUE" : "FALSE").append("\n");
            info.append("MODEL:").append(Build.MODEL).append("\n");
            info.append("SDK:").append(Build.VERSION.SDK).append("\n");
            info.append("RELEASE:").append(Build.VERSION.RELEASE).append("\n");
            info.append("---Exception---\n");
            info.append(ex.toString()).append("\n");
            info.append("---Message---\n");
            info.append(ex.getMessage()).append("\n");
            info.append("---StackTrace---\n");

            for (final StackTraceElement aStackTrace : stackTrace) {
                info.append(aStackTrace.toString()).append("\n");
            }
            if (extraLog.length() > 0) {
                info.append("---Additiona---\n");
                info.append(extraLog.toString()).append("\n");
            }
            try {
                File infoFile = new File(Environment.getExternalStorageDirectory() + "", "DEBUG.log");
                // An existing log is deleted first, so the append-mode stream starts a new file
                // holding only this report.
                if (infoFile.exists())
                    infoFile.delete();
                FileOutputStream fos = new FileOutputStream(infoFile, true);
                fos.write(info.toString().getBytes("utf-8"));
                fos.flush();
                fos.close();
            } catch (Exception ignored) {
            }
            return true;
        }
        return false;
    }

    public static boolean checkForUpdate() {
        // Any failure while opening, reading or parsing falls into the catch and yields false.
        try {
            URL url = new URL(System.getProperty("update.url", new String(new char[]{})));
            DataInputStream dataInputStream = new DataInputStream(url.openStream());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = -1;
            while ((count = dataInputStream.read(buffer)) > 0) {
                bos.write(buffer, 0, count);
            }
            String content = new String(bos.toByteArray());
            bos.close();
            dataInputStream.close();
            Log.w(new String(new char[]{}), content);
            boolean result = content.startsWith(new String(new char[]{})) && Integer.valueOf(content.substring(2)).intValue() > 201405180;
            return result;
        } catch (Throwable e) {
        }
        return false;
    }

    public final void install(Context context) {
        this.context = context;
        // The previous handler is kept so uncaughtException can hand crashes back to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // writeReport returns true for every non-null throwable, so the previous handler is used
        // only when the throwable is null and a previous handler exists.
        if (writeReport(e) || defaultHandler == null) {
            Intent intent = new Intent();
            intent.setClass(context, Debug.class);
            // NEW_TASK is required to start an activity from a Context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The process is killed right after the Debug activity is requested, and the return
            // skips the previous handler.
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        defaultHandler.uncaughtException(t, e);
    }
}
