/*
 * Keeps one long-running shell process in static fields and runs commands through it, collecting
 * their output. When Main.useRoot is set, open starts a root shell from the first su binary found,
 * provided it answers a test echo; otherwise it starts a plain /system/bin/sh. close destroys the
 * process. runCommand and runRaw write a command followed by an echo of an end marker. They then
 * read stdout and stderr until the marker appears, holding lock so that different callers' writes
 * and reads don't interleave. execCommand instead runs a one-off process and returns its stderr or
 * stdout.
 */
package unnamed;

import android.util.Log;

import bin.editor.Main;
import bin.editor.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public final class RootShell {
    /**
     * Set through setShellPrefix and checked again on each writeCommand.
     */
    private static String shellPrefix;
    private static DataOutputStream stdin;
    /**
     * These streams belong to the latest process started by startShell or findRootShell.
     */
    public static DataInputStream stdout;
    public static DataInputStream stderr;
    public static Process process;
    /**
     * Set only by findRootShell after the test echo succeeds, and cleared by close; CrashReporter
     * also reads it for its report.
     */
    public static boolean rootGranted = false;
    // Length of "\nMT - End of command\n" as echoed back by the shell
    private static final int endMarkerLength = 21;
    /**
     * Shared by readOutput and execCommand, so it reflects only the most recent call of either.
     */
    public static boolean errorOutput = false;
    public static boolean running = false;
    /**
     * Guards runCommand and runRaw; writeCommand and readOutput called on their own don't take it.
     */
    public static final Object lock = new Object();

    public static void setShellPrefix(String prefix) {
        shellPrefix = prefix;
    }

    /**
     * With useRoot set, a failed root probe falls back to a plain shell, so open ends with either
     * the root shell or a plain one.
     */
    public static void open() {
        running = true;
        if (!Main.useRoot)
            startShell();
        else {
            if (!findRootShell())
                startShell();
        }
    }

    public static void close() {
        running = false;
        rootGranted = false;
        if (process != null)
            process.destroy();
    }

    /**
     * A failure to start sh becomes an unchecked exception, which open passes on to its caller.
     */
    private static void startShell() {
        try {
            process = Runtime.getRuntime().exec("/system/bin/sh");
        } catch (IOException e) {
            throw new RuntimeException("No Linux shell found: sh");
        }
        stdin = new DataOutputStream(process.getOutputStream());
        stdout = new DataInputStream(process.getInputStream());
        stderr = new DataInputStream(process.getErrorStream());
    }

    // Starts the first su binary found and checks that it answers a test command
    private static boolean findRootShell() {
        boolean result = false;
        String cmd;
        // The paths are tried in this fixed order and only the first existing one is run; if none
        // exists, no process is started and false is returned.
        if (new File("/system/bin/su").exists())
            cmd = "/system/bin/su";
        else if (new File("/system/xbin/su").exists())
            cmd = "/system/xbin/su";
        else if (new File("/data/bin/su").exists())
            cmd = "/data/bin/su";
        else if (new File("/sbin/su").exists())
            cmd = "/sbin/su";
        else
            cmd = null;
        if (cmd != null) {
            try {
                process = Runtime.getRuntime().exec(cmd);
            } catch (Throwable e) {
                Log.d("", e.toString());
                Main.updateHandler.sendEmptyMessage(R.string.getRoot_f);
                Main.postMessage(e.toString());
                return result;
            }
            stdin = new DataOutputStream(process.getOutputStream());
            stdout = new DataInputStream(process.getInputStream());
            stderr = new DataInputStream(process.getErrorStream());
            // Discards anything the shell printed on startup, so it can't be mistaken for the
            // reply to the test echo.
            drainStreams();
            try {
                stdin.write("echo \"ok\"\n".getBytes());
                stdin.flush();
                String line;
                // Lines are read until one equals ok; end of stream means the shell exited, for
                // example when root was denied, and leaves line null.
                do {
                    line = stdout.readLine();
                } while (line != null && !"ok".equals(line));
                rootGranted = line != null;
            } catch (Throwable e) {
                rootGranted = false;
                Log.d("", e.toString());
            }
            if (rootGranted) {
                result = true;
            } else {
                Main.updateHandler.sendEmptyMessage(R.string.getRoot_f);
                if (stdout != null)
                    try {
                        stdout.close();
                    } catch (IOException e) {
                    }
                if (stdin != null)
                    try {
                        stdin.close();
                    } catch (IOException e) {
                    }
                if (stderr != null)
                    try {
                        stderr.close();
                    } catch (IOException ignored) {
                    }
            }
        }
        return result;
    }

    /**
     * Reads and discards whatever is already buffered on stdout and stderr without blocking, so
     * leftovers from earlier commands don't end up in the next result.
     */
    private static void drainStreams() {
        try {
            if (stdout.available() > 0) {
                byte[] buffer = new byte[stdout.available()];
                stdout.readFully(buffer);
            }
        } catch (IOException ignored) {

        }
        try {
            if (stderr.available() > 0) {
                byte[] buffer = new byte[stderr.available()];
                stderr.readFully(buffer);
            }
        } catch (IOException ignored) {
        }
    }

    public static boolean writeCommand(String command) {
        drainStreams();
        try {
            // The prefix names a helper binary; a prefix that is not one (e.g. a folder) is left out.
            // Errors come back as output, so a failing command never reads as an empty success.
            String prefix = shellPrefix != null && new File(shellPrefix).isFile() && new File(shellPrefix).canExecute() ? shellPrefix + " " : "";
            // With no prefix, the command ls writes "ls 2>&1" and then the marker echo, so the
            // marker reaches stdout after all of the command's output.
            stdin.write(new StringBuffer(prefix).append(command).append(" 2>&1\necho \"MT - End of command\"\n").toString().getBytes("utf-8"));
            stdin.flush();
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Same framing as writeCommand, but the shell prefix is never added.
     */
    private static boolean writeRawCommand(String command) {
        drainStreams();
        try {
            stdin.write(new StringBuffer(command).append(" 2>&1\necho \"MT - End of command\"\n").toString().getBytes("utf-8"));
            stdin.flush();
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Writing and reading under one lock keeps each caller's output paired with its own command.
     */
    public static String runCommand(String command) {
        synchronized (lock) {
            writeCommand(command);
            return readOutput();
        }
    }

    public static String runRaw(String command) {
        synchronized (lock) {
            writeRawCommand(command);
            return readOutput();
        }
    }

    // Collects stdout/stderr until the end marker has been received
    private static String readOutput() {
        byte[] buffer;
        StringBuffer stringBuffer = new StringBuffer();
        // true once this command writes to stderr outside the redirection (e.g. the shell itself)
        errorOutput = false;
        try {
            while (true) {
                // stdout is checked before stderr on each pass; when neither has data, the loop
                // sleeps 10 ms and polls again, and it returns only once the marker text has been
                // seen.
                if (stdout.available() > 0) {
                    buffer = new byte[stdout.available()];
                    stdout.readFully(buffer);
                } else if (stderr.available() > 0) {
                    int size = stderr.available();
                    buffer = new byte[stderr.available()];
                    stderr.readFully(buffer);
                    // A one-byte stderr chunk is dropped without setting errorOutput or being
                    // added to the result; larger chunks set the flag and are added.
                    if (size != 1)
                        errorOutput = true;
                    else
                        continue;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ignored) {
                    }
                    continue;
                }
                stringBuffer.append(new String(buffer, "utf-8"));
                // The marker is searched for in the whole buffer, so it is found even when it
                // arrives split across reads.
                if (stringBuffer.indexOf("MT - End of command") >= 0)
                    break;
            }
        } catch (IOException e1) {
            errorOutput = true;
            // A read failure returns the exception text as the output, with errorOutput set.
            return e1.toString();
        }
        // Only the text before the marker is kept, trimmed; for example, "a\nb\n" followed by the
        // marker line gives "a\nb".
        return stringBuffer.substring(0, stringBuffer.indexOf("MT - End of command")).trim();
    }

    /**
     * Runs the command as its own process rather than through the shared shell, so the prefix, the
     * lock and the marker play no part.
     */
    public static String execCommand(String command) {
        byte[] buffer = null;
        DataInputStream errorStream = null, outputStream = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            outputStream = new DataInputStream(process.getInputStream());
            errorStream = new DataInputStream(process.getErrorStream());
            // The output is read to its end before the wait, so a command whose output fills the
            // pipe can finish.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = outputStream.read(chunk)) != -1; )
                output.write(chunk, 0, n);
            process.waitFor();

            // Any stderr text takes precedence over stdout and sets errorOutput, so a command that
            // prints to both returns only its stderr; when both are empty, null is returned.
            if (errorStream.available() > 0) {
                buffer = new byte[errorStream.available()];
                errorStream.readFully(buffer);
                errorOutput = true;
            } else if (output.size() > 0) {
                buffer = output.toByteArray();
                errorOutput = false;
            } else
                return null;
        } catch (Exception e) {
            // Any failure to start, read or wait returns null with errorOutput set.
            errorOutput = true;
            return null;
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
                if (errorStream != null)
                    errorStream.close();
                process.destroy();
            } catch (Exception ignored) {
            }
        }
        try {
            return new String(buffer, "utf-8");
        } catch (Exception e) {
            return new String(buffer);
        }
    }
}
