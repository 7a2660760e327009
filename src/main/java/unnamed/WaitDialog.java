/*
 * A blocking progress dialog built from the dg_load layout with the dialog style.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import bin.editor.R;

/**
 * Spinner dialog that Back and outside touches cannot close; the title is the text beside the
 * spinner. Like LoadingDialog, but for any screen.
 */
public final class WaitDialog extends Dialog {

  private TextView titleView;

  public WaitDialog(Context context) {
    super(context, R.style.dialog);
    View contentView = View.inflate(context, R.layout.dg_load, null);
    titleView = (TextView) contentView.findViewById(R.id.title);
    setContentView(contentView);
    setCancelable(false);
  }

  /**
   * Both setTitle overloads write into the layout's title view instead of the window title, so the
   * text appears beside the spinner.
   */
  @Override
  public void setTitle(CharSequence title) {
    titleView.setText(title);
  }

  @Override
  public void setTitle(int titleId) {
    titleView.setText(titleId);
  }
}
