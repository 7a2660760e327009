/*
 * Dialog that inflates a layout once, at construction, and sets it as its content in onCreate.
 * View lookups go to that inflated view, so callers can wire up widgets before the dialog is first
 * shown. Whether a touch outside cancels the dialog is held in a field and applied in onCreate.
 * The constructors that take a cancelable argument install a key listener that swallows the back
 * key when the argument is false.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import bin.editor.Main;
import bin.editor.R;

public final class LayoutDialog extends Dialog implements DialogInterface.OnKeyListener {
    private LayoutInflater inflater;
    private View contentView;
    private boolean cancelable;

    /**
     * Uses Main.instance both as the context and as the inflater source, so that activity has to
     * exist first.
     */
    public LayoutDialog(int layoutId) {
        super(Main.instance, R.style.dialog);
        inflater = Main.instance.getLayoutInflater();
        contentView = inflater.inflate(layoutId, null);
        cancelable = true;
    }

    public LayoutDialog(Activity activity, int layoutId) {
        super(activity, R.style.dialog);
        inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(layoutId, null);
        cancelable = true;
    }

    public LayoutDialog(Context context, int style, int layoutId) {
        super(context, style);
        // The context must be an Activity, or this cast throws ClassCastException.
        inflater = ((Activity) context).getLayoutInflater();
        contentView = inflater.inflate(layoutId, null);
        cancelable = true;
    }

    public LayoutDialog(int layoutId, boolean cancelable) {
        super(Main.instance, R.style.dialog);
        inflater = Main.instance.getLayoutInflater();
        contentView = inflater.inflate(layoutId, null);
        this.cancelable = false;
        if (!cancelable) {
            setOnKeyListener(this);
        }
    }

    public LayoutDialog(Activity activity, int layoutId, boolean cancelable) {
        super(activity, R.style.dialog);
        inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(layoutId, null);
        this.cancelable = false;
        if (!cancelable) {
            setOnKeyListener(this);
        }
    }

    /**
     * Also applies the setting directly, since onCreate may already have run.
     */
    public final void enableCancelOnTouch() {
        cancelable = true;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final View findViewById(int viewId) {
        return contentView.findViewById(viewId);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it cannot cancel the dialog; other keys pass
        // through.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
