/*
 * Wraps a two-button confirmation dialog built on LayoutDialog. A show method fills in the title,
 * the message and optionally the button labels, stores a DialogCallback and opens the dialog.
 * Button clicks are routed to onConfirm or onCancel. A dismissal that comes from anything other
 * than a button is routed to onDismiss. The stored listener is cleared once it has closed the
 * dialog or received onDismiss, so later events no longer reach it.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import bin.editor.R;

public final class AskDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    public LayoutDialog dialog;
    private TextView[] buttons = new TextView[2];
    private DialogCallback listener;

    /**
     * Index 0 is the confirm button and index 1 the cancel button; onClick tells them apart by
     * comparing the clicked view with buttons[0] and buttons[1].
     */
    private int[] buttonIds = {R.id.ok, R.id.cancel};

    /**
     * Unlike the Activity constructor, this one registers no dismiss listener, so onDismiss is
     * never reached for dialogs built here.
     */
    public AskDialog() {
        dialog = new LayoutDialog(R.layout.dg_ask);
        titleView = (TextView) dialog.findViewById(R.id.title);
        messageView = (TextView) dialog.findViewById(R.id.msg);
        buttons[0] = (TextView) dialog.findViewById(buttonIds[0]);
        buttons[0].setOnClickListener(this);
        buttons[1] = (TextView) dialog.findViewById(buttonIds[1]);
        buttons[1].setOnClickListener(this);
    }

    public AskDialog(Activity activity) {
        dialog = new LayoutDialog(activity, R.layout.dg_ask);
        titleView = (TextView) dialog.findViewById(R.id.title);
        messageView = (TextView) dialog.findViewById(R.id.msg);
        buttons[0] = (TextView) dialog.findViewById(buttonIds[0]);
        buttons[0].setOnClickListener(this);
        buttons[1] = (TextView) dialog.findViewById(buttonIds[1]);
        buttons[1].setOnClickListener(this);
        dialog.setOnDismissListener(this);
    }

    /**
     * okLabel and cancelLabel are string resource ids, applied through setText(int).
     */
    public final void showWithButtonLabels(String title, String message, int okLabel, int cancelLabel, DialogCallback listener) {
        this.listener = listener;
        titleView.setText(title);
        messageView.setText(message);
        buttons[0].setText(okLabel);
        buttons[1].setText(cancelLabel);
        dialog.show();
    }

    /**
     * Button labels stay as the layout or an earlier showWithButtonLabels call left them.
     */
    public final void showMessage(String title, String message, DialogCallback listener) {
        this.listener = listener;
        titleView.setText(title);
        messageView.setText(message);
        dialog.show();
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            if (view == buttons[0]) {
                // A false return from onConfirm keeps the dialog open and the listener set, so the
                // user can press again.
                if (listener.onConfirm()) {
                    // The listener is cleared before dismiss, so the onDismiss handler that
                    // dismiss triggers finds null and does not also call listener.onDismiss.
                    listener = null;
                    dialog.dismiss();
                }
            } else if (view == buttons[1]) {
                listener.onCancel();
                listener = null;
                dialog.dismiss();
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // A listener is still set here only when the dialog closed without a button, such as by
        // the back key or a touch outside.
        if (listener != null) {
            listener.onDismiss();
            listener = null;
        }
    }
}
