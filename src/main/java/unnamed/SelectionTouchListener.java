/*
 * Recognizes a sideways drag on a list row and turns it into a select or range-select action.
 * ACTION_DOWN hit-tests the rows and keeps the touched one if the callback allows it. ACTION_MOVE
 * decides between a horizontal drag and a vertical scroll, then slides the row by at most
 * dragThreshold and shows a tip popup. ACTION_UP or ACTION_CANCEL springs the row back, reports a
 * swipe on UP and resets the gesture state. The locked flag, driven by the listener from
 * getScrollListener, makes new touches pass through while the list scrolls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

/**
 * A {@link android.view.View.OnTouchListener} that lets the items of a
 * {@link ListView} be dragged sideways to select files, showing a tip popup
 * while an item is dragged.
 */
public class SelectionTouchListener implements View.OnTouchListener {
    
    // Fixed properties
    private ListView list;
    private FileBrowser browser;
    private SwipeCallback callback;
    /**
     * The distance in pixels the finger may move before the movement counts as a scroll or drag.
     */
    private int touchSlop;
    
    // View properties
    private int touchedPosition;
    private View touchedView;
    /**
     * Both values are fixed from Main.iconSize when the class loads; with an icon size of 48, the
     * threshold is 24 px and the offset 48 px.
     */
    private static final int dragThreshold = Main.iconSize / 2;
    private static final int dragOffset = Main.iconSize;
    private PopupWindow tipPopup;
    private TextView tipText;
    /**
     * Remembering which tip is shown lets repeated move events in the same zone return early
     * instead of showing the popup again.
     */
    private int selectionState = 0;
    // 0: no tip; 1: select tip; 2: end range selection tip; 3: start range selection tip;
    
    // Transient properties
    private boolean locked, dragging, verticalScroll;
    /**
     * downX and downY are the reference point for dx and dy. downX is moved while dragging, and
     * lastRawX is the finger's X at the last such move.
     */
    private float lastRawX, downX, downY;

    /**
     * The returned listener drives setScrollEnabled from the list's scroll state.
     */
    public final AbsListView.OnScrollListener getScrollListener() {
        return new ScrollStateListener(this);
    }
    
    public final void setScrollEnabled(boolean enabled) {
        locked = !enabled;
    }
    
    @SuppressWarnings("deprecation")
    public SelectionTouchListener(FileBrowser browser, SwipeCallback callback) {
        list = browser.listView;
        touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
        this.browser = browser;
        View v = View.inflate(list.getContext(), R.layout.file_tip, null);
        tipPopup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipText = (TextView)v.findViewById(android.R.id.message);
        tipPopup.setBackgroundDrawable(new BitmapDrawable());
        tipPopup.setFocusable(false);
        tipPopup.setAnimationStyle(R.style.Pop);
        tipPopup.update();
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // While locked, no row is picked and the list handles the gesture alone.
                if (locked) return false;
                lastRawX = motionEvent.getRawX();
                verticalScroll = false;
                // Find the child view that was touched (perform a hit test)
                Rect rect = new Rect();
                int childCount = list.getChildCount();
                int[] listViewCoordinates = new int[2];
                list.getLocationOnScreen(listViewCoordinates);
                // Raw coordinates are made relative to the list, because getHitRect reports each
                // child's bounds in the list's coordinates.
                int x = (int) motionEvent.getRawX() - listViewCoordinates[0];
                int y = (int) motionEvent.getRawY() - listViewCoordinates[1];
                View child;
                for (int i = 0; i < childCount; i++) {
                    child = list.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        touchedView = child;
                        break;
                    }
                }
                if (touchedView != null) {
                    touchedPosition = list.getPositionForView(touchedView);
                    // Rows the callback refuses are dropped, so later moves do nothing for them.
                    if (callback.canSwipe(touchedPosition)) {
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                    } else {
                        touchedView = null;
                    }
                }
                // Returning false lets the list still handle the press for clicks and scrolling.
                return false;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    // scrollTo(0, 0) undoes the row's sideways offset.
                    touchedView.scrollTo(0, 0);
                    // For example, down at 100 and a move to 130 set downX to 82 with an offset of
                    // 48, so releasing at 130 gives a delta of 48.
                    float deltaX = motionEvent.getRawX() - downX;
                    // Fires only past the threshold, and not for a cancelled gesture: true for a
                    // rightward swipe, false for a leftward one. downX may have been moved while
                    // dragging.
                    if (Math.abs(deltaX) >= dragThreshold && motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (deltaX > 0)
                            callback.onSwipe(touchedView, touchedPosition, true);
                        else
                            callback.onSwipe(touchedView, touchedPosition, false);
                    }
                }
                // Every gesture field is reset, so the next ACTION_DOWN starts clean and stray
                // moves with no touched row are ignored.
                downX = 0;
                downY = 0;
                touchedPosition = ListView.INVALID_POSITION;
                touchedView = null;
                dragging = false;
                if (tipPopup.isShowing())
                    tipPopup.dismiss();
                selectionState = 0;
                lastRawX = 0;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (touchedView == null)
                    break;
                int dx = (int)(motionEvent.getRawX() - downX);
                int dy = (int)(motionEvent.getRawY() - downY);
                // Start scrolling?
                if (!verticalScroll && Math.abs(dx) > touchSlop) {
                    if (Math.abs(dy) < touchSlop) {
                        dragging = true;
                        // Cancel ListView's touch (un-highlighting the item)
                        list.requestDisallowInterceptTouchEvent(true);
                        // A copy of the event, turned into a cancel that keeps the pointer index,
                        // clears the list's own pressed state; the copy from obtain is recycled
                        // after use.
                        MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                                (motionEvent.getActionIndex()
                                        << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        list.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    } else {
                        verticalScroll = true;
                    }
                }

                if (dragging) {
                    // A rightward move past the threshold selects, and the row is held at exactly
                    // dragThreshold.
                    if (dx >= dragThreshold) {
                        // Once the finger has gone more than a threshold further right, downX is
                        // rebased to dragOffset behind it, so a later reversal crosses back
                        // quickly; with threshold 24 and offset 48, down at 100 and a move to 130
                        // give downX 82.
                        if (motionEvent.getRawX() - lastRawX > dragThreshold) {
                            downX = motionEvent.getRawX() - dragOffset;
                            lastRawX = motionEvent.getRawX();
                        }
                        if (selectionState == 1)
                            return true;
                        selectionState = 1;
                        tipText.setText(R.string.sel_file);
                        dx = dragThreshold;
                        int[] pos = new int[2];
                        touchedView.getLocationInWindow(pos);
                        if (tipPopup.isShowing())
                            tipPopup.dismiss();
                        WindowManager wm = (WindowManager)Main.instance.getSystemService(Context.WINDOW_SERVICE);
                        // Bottom
                        if (list.getFirstVisiblePosition() + 1 < touchedPosition) {
                            // With bottom gravity, y counts up from the screen bottom, so the
                            // screen height minus the row's top plus the threshold puts the tip's
                            // bottom one threshold above the row.
                            tipPopup.showAtLocation(touchedView, Gravity.BOTTOM | Gravity.LEFT, pos[0], wm.getDefaultDisplay().getHeight() - pos[1] + dragThreshold);
                        }
                        // Top
                        else if (pos[0] < wm.getDefaultDisplay().getWidth() / 2) {
                            // Below the row, one threshold past its bottom edge.
                            tipPopup.showAtLocation(touchedView, Gravity.TOP | Gravity.LEFT, pos[0], pos[1] + touchedView.getHeight() + dragThreshold);
                        } else {
                            tipPopup.showAtLocation(touchedView, Gravity.TOP | Gravity.RIGHT, pos[0] - dragOffset, pos[1]);
                        }
                    } else if (dx <= -dragThreshold) {
                        // This mirrors the rebasing above for leftward moves, keeping downX
                        // dragOffset ahead of the finger.
                        if (lastRawX - motionEvent.getRawX() > dragThreshold) {
                            downX = motionEvent.getRawX() + dragOffset;
                            lastRawX = motionEvent.getRawX();
                        }
                        // An active range with an anchor shows the end tip; otherwise the start
                        // tip is shown.
                        if (browser.rangeSelecting && browser.rangeAnchor != -1) {
                            if (selectionState == 2)
                                return true;
                            selectionState = 2;
                            tipText.setText(R.string.end_sel_continuous);
                        } else {
                            if (selectionState == 3)
                                return true;
                            selectionState = 3;
                            tipText.setText(R.string.start_sel_continuous);
                        }
                        dx = -dragThreshold;
                        int[] pos = new int[2];
                        touchedView.getLocationInWindow(pos);
                        WindowManager wm = (WindowManager)Main.instance.getSystemService(Context.WINDOW_SERVICE);
                        if (tipPopup.isShowing())
                            tipPopup.dismiss();
                        // Bottom
                        if (list.getFirstVisiblePosition() + 1 < touchedPosition) {
                            // With right gravity, x counts in from the screen's right edge, so the
                            // width minus the row's left minus the row's width lines the tip up
                            // with the row's right edge.
                            tipPopup.showAtLocation(touchedView, Gravity.BOTTOM | Gravity.RIGHT, wm.getDefaultDisplay().getWidth() - pos[0] - touchedView.getWidth(), wm.getDefaultDisplay().getHeight() - pos[1] + dragThreshold);
                        }
                        // Top
                        else if (pos[0] < wm.getDefaultDisplay().getWidth() / 2) {
                            tipPopup.showAtLocation(touchedView, Gravity.TOP | Gravity.LEFT, pos[0] + touchedView.getWidth() - dragOffset, pos[1]);
                        } else {
                            tipPopup.showAtLocation(touchedView, Gravity.TOP | Gravity.RIGHT, wm.getDefaultDisplay().getWidth() - pos[0] - touchedView.getWidth(), pos[1] + touchedView.getHeight() + dragThreshold);
                        }
                    } else {
                        // Back inside the threshold, the tip hides and selectionState resets, so
                        // crossing the threshold again shows the tip again.
                        if (tipPopup.isShowing()) {
                            tipPopup.dismiss();
                            selectionState = 0;
                        }
                    }
                    // A negative scroll X shifts the row's content right, so the row follows the
                    // finger by the clamped dx.
                    touchedView.scrollTo(-dx, 0);
                    // Returning true consumes the move, so the list does not scroll while
                    // dragging.
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
