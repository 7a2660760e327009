/*
 * Applies output and state changes of a running shell command on the handler's thread, chosen by
 * msg.what. Message 0 appends the bundle's "k" text, 1 scrolls the output to its bottom-left
 * corner, and 2 ends the run. ScrollPoller posts 1 and ProcessWaiter posts 2.
 */
package bin.editor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import unnamed.CustomToast;

final class ExecHandler extends Handler
{
    final ExcuSh owner;
    
    ExecHandler(ExcuSh exec)
    {
        owner = exec;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if(msg.what == 0)
        {
            // busy is true only while the append runs.
            owner.busy = true;
            Bundle b = msg.getData();
            String k = b.getString("k");
            owner.editText.append(k);
            b.clear();
            super.handleMessage(msg);
            owner.busy = false;
        } else
        if(msg.what == 1)
        {
            owner.scrollView.fullScrollVertical(View.FOCUS_DOWN);
            owner.scrollView.fullScrollHorizontal(View.FOCUS_LEFT);
        } else
        if(msg.what == 2)
        {
            // What the reader thread left: stdout and stderr, until both are empty.
            for(String output; (output = owner.readOutput()) != null; )
                ExcuSh.appendText(owner, output);
            owner.findViewById(R.id.progressBar1).setVisibility(View.GONE);
            // The finish toast appears only if owner.running is still set.
            if(owner.running)
                CustomToast.makeText(owner, R.string.execute_over, Toast.LENGTH_SHORT).show();
        }
    }
}
