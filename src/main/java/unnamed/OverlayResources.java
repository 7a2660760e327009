/*
 * Resources subclass that finds two framework drawables by name through reflection and swaps in
 * the app's own overscroll_edge and overscroll_glow drawables for them. Every other id goes to the
 * standard lookup.
 */
package unnamed;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import bin.editor.R;

final class OverlayResources extends Resources {
    final OverlayContextWrapper wrapper;

    /**
     * These initializers run after the super constructor, and each id is 0 when the internal class
     * or field can't be read.
     */
    private int overscrollEdgeId = lookupSystemDrawableId("overscroll_edge");
    private int overscrollGlowId = lookupSystemDrawableId("overscroll_glow");

    public OverlayResources(OverlayContextWrapper wrapper, AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
        this.wrapper = wrapper;
    }

    private static int lookupSystemDrawableId(String name) {
        try {
            final Class<?> clazz = Class.forName("com.android.internal.R$drawable");
            return (Integer) clazz.getField(name).get(null);
        } catch (Throwable e) {
            return 0;
        }
    }

    @Override
    public final Drawable getDrawable(int id) {
        try {
            if (id == overscrollEdgeId)
                return wrapper.getBaseContext().getResources().getDrawable(R.drawable.overscroll_edge);
            else if (id == overscrollGlowId)
                return wrapper.getBaseContext().getResources().getDrawable(R.drawable.overscroll_glow);
        } catch (Throwable e) {
            // If loading a replacement drawable throws, an empty BitmapDrawable is returned in its
            // place instead of the error.
            return new BitmapDrawable();
        }
        return super.getDrawable(id);
    }
}
