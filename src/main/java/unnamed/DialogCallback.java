/*
 * Callback for a confirm/cancel dialog; onConfirm returns whether to close, and onDismiss does
 * nothing by default.
 */
package unnamed;

public abstract class DialogCallback {
    public abstract boolean onConfirm();

    public abstract void onCancel();

    public void onDismiss() {

    }
}
