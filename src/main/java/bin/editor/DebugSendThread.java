/*
 * Sends a debug report with the user's extra text appended, and ends the app's process on success
 * or when no extra text was entered.
 */
package bin.editor;

import android.os.Handler;

final class DebugSendThread extends Thread
{
    final Debug owner;
    private final Handler handler;
    
    DebugSendThread(Debug debug, Handler handler)
    {
        owner = debug;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        // With no extra text nothing is sent and the process is killed at once.
        if(owner.extraInput.length() == 0)
        {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        owner.report.append("---Extra---\n").append(owner.extraInput.getText().toString()).append("\n---voer---\n\n");
        if(Debug.sendReport(owner.report.toString()))
        {
            handler.sendEmptyMessage(R.string.send_s);
            try
            {
                // The pause gives the handler time to show the success toast before the process is
                // killed.
                Thread.sleep(800L);
            }
            catch(InterruptedException _ex) { }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
            return;
        } else
        {
            handler.sendEmptyMessage(R.string.send_f);
            return;
        }
    }
}
