package unnamed;

import android.view.View;

public interface SwipeCallback {
    
    /**
     * rightward is true for a rightward swipe and false for a leftward one.
     */
    void onSwipe(View view, int position, boolean rightward);
    /**
     * Checked on ACTION_DOWN. Returning false prevents any drag of that row.
     */
    boolean canSwipe(int position);
    
}
