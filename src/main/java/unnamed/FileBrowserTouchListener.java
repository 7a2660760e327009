/*
 * Wraps SelectionTouchListener so that a touch on either file panel first marks that panel active
 * through Main.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import bin.editor.Main;

/**
 * Touching a panel's list makes that panel the active one, then swipes select as usual.
 */
final class FileBrowserTouchListener extends SelectionTouchListener {

  final FileBrowser outer;

  FileBrowserTouchListener(FileBrowser outer, FileBrowser settings, SwipeCallback callback) {
    super(settings, callback);
    this.outer = outer;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Only the down event switches panels, once per gesture. Every event still reaches the
    // parent's handling.
    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) Main.setActivePanel(outer.isLeft);
    return super.onTouch(view, motionEvent);
  }
}
