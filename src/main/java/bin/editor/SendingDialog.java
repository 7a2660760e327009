/*
 * Progress dialog for Debug that outside touches cannot close. The constructor inflates
 * dg_progress and sets its title at once, and onCreate installs that same view. owner keeps the
 * Debug activity that built the dialog.
 */
package bin.editor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * "Sending" dialog shown while Debug sends a report. Content is inflated in the constructor and
 * attached in onCreate.
 */
final class SendingDialog extends Dialog
{
    final Debug owner;
    private View contentView;
    
    public SendingDialog(Debug debug)
    {
        super(debug, R.style.dialog);
        owner = debug;
        contentView = debug.getLayoutInflater().inflate(R.layout.dg_progress,null);
        ((TextView)contentView.findViewById(R.id.title)).setText(R.string.sending);
    }

    @Override
    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(contentView);
        // Outside touches do not dismiss it.
        setCanceledOnTouchOutside(false);
    }
}
