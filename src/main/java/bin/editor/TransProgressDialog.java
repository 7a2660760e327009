/*
 * Progress dialog for Trans that acts as its own key listener and cannot be closed by touches
 * outside. Callers change the text through setProgressTitle while work runs. A back press normally
 * asks Trans to cancel the current operation. During a save the back press is passed on.
 */
package bin.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.CustomToast;

// Progress dialog whose back key cancels the running operation unless it is saving
final class TransProgressDialog extends Dialog implements DialogInterface.OnKeyListener {
  /**
   * The back key reads this activity's saving flag to decide whether to cancel.
   */
  final Trans activity;
  private View view;

  public TransProgressDialog(Trans activity) {
    super(activity, R.style.dialog);
    this.activity = activity;
    final LayoutInflater inflater = this.activity.getLayoutInflater();
    // Inflated once here so setProgressTitle works even before the dialog is shown; onCreate
    // installs this same view.
    this.view = inflater.inflate(R.layout.dg_progress, null);
    this.setOnKeyListener(this);
  }

  @Override
  public final boolean onKey(DialogInterface i, int keyCode, KeyEvent event) {
    // Back cancels only while not saving; during a save it returns false and leaves the key to the
    // dialog's default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (!this.activity.saving) {
        Trans.cancelOperation(this.activity);
        // Returning true consumes the back key, so the dialog's default back handling does not
        // also run.
        CustomToast.makeText(this.activity, R.string.cancelOperation, Toast.LENGTH_SHORT).show();
        return(true);
      }
    }
    return(false);
  }

  /**
   * Changes the title in place. It can be called repeatedly as the work advances, from the UI
   * thread like any view change.
   */
  public final void setProgressTitle(String progress) {
    TextView txt = (TextView) this.view.findViewById(R.id.title);
    txt.setText(progress);
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(this.view);
    this.setCanceledOnTouchOutside(false);
  }
}
