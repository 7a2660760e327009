/*
 * Context wrapper whose getResources returns an OverlayResources built on the base context's
 * assets, metrics and configuration, so drawable lookups through this context pass through that
 * class.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public final class OverlayContextWrapper extends ContextWrapper {
    private OverlayResources sharedResources;

    public OverlayContextWrapper(Context base) {
        super(base);
        final Resources resources = base.getResources();
        // sharedResources is an instance field and is still null here, so each wrapper builds its
        // own OverlayResources.
        if (sharedResources == null) {
            sharedResources = new OverlayResources(this, resources.getAssets(),
                    resources.getDisplayMetrics(),
                    resources.getConfiguration());
        }
    }

    @Override
    public final Resources getResources() {
        return sharedResources;
    }
}
