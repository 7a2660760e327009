/*
 * Progress dialog for archive jobs, with two progress bars, a message, a file count and a
 * percentage. The setters store a value or post work to fileHandler and dealHandler instead of
 * touching views, leaving the view updates to those handlers. The cancel flag is public, and a
 * click on one dialog view goes to ZipDealCancelListener with this dialog.
 */
package bin.file.compress;

import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import bin.util.ActionDialog;

public class ZipDealDialog {
    
    public boolean cancel = false;
    
    private Handler fileHandler = new ZipDealFileHandler(this);

    private Handler dealHandler = new ZipDealProgressHandler(this);

    ActionDialog dialog = new ActionDialog(2130903097);

    /**
     * These lookups run as field initializers after dialog is created above them, so dialog must
     * stay declared first.
     */
    ProgressBar progress1 = (ProgressBar) dialog.findViewById(2131361842);

    ProgressBar progress2 = (ProgressBar) dialog.findViewById(2131361977);

    TextView msg = (TextView) dialog.findViewById(2131361803);

    TextView fileCountText = (TextView) dialog.findViewById(2131361795);

    TextView percentText = (TextView) dialog.findViewById(2131361797);

    String fileName;

    int size;

    public ZipDealDialog(int strId) {
        
        ((TextView) dialog.findViewById(2131361792)).setText(strId);
        
        msg.setText(2131034348);
        // Counters start at "0/0" and "0%" until the handlers update them.
        fileCountText.setText("0/0");
        percentText.setText("0%");
        dialog.findViewById(2131361805).setOnClickListener(
                new ZipDealCancelListener(this));
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setDealProgress(int progress) {
        dealHandler.sendEmptyMessage(progress);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        // The message -1 flags a new fileName and setSize sends 0; the values themselves stay in
        // the fields.
        fileHandler.sendEmptyMessage(-1);
    }

    public void setFileProgress(int progress) {
        fileHandler.sendEmptyMessage(progress);
    }

    public void setSize(int size) {
        this.size = size;
        fileHandler.sendEmptyMessage(0);
    }

    public void setTitle(int title) {
        fileHandler.post(new ZipDealTitleRunnable(this, title));
    }

    public void show() {
        dialog.show();
    }

}
