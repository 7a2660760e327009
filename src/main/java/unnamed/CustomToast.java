/*
 * Builds a toast that looks like the platform's text toast by borrowing the view of one made with
 * Toast.makeText.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A plain toast made from a string resource or a message.
 */
public final class CustomToast extends Toast {

  public CustomToast(Context context) {
    super(context);
  }

  public static CustomToast makeText(Context context, int resId, int duration) {
    return makeTextWithMessage(context, context.getString(resId), duration);
  }

  public static CustomToast makeTextWithMessage(Context context, String message, int duration) {
    CustomToast toast = new CustomToast(context);
    // Newer systems draw text toasts themselves and give no view to copy.
    View view = Toast.makeText(context, message, duration).getView();
    // When that view exists it is reused; otherwise the text is set directly. The duration is
    // copied in both cases.
    if (view != null) toast.setView(view);
    else toast.setText(message);
    toast.setDuration(duration);
    return toast;
  }
}
