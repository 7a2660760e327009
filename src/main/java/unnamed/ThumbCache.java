/*
 * Caches bitmaps in memory under string keys.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Icons and thumbnails by key, the least recently used dropped first once they pass an eighth of
 * the heap.
 */
public final class ThumbCache {

  /**
   * sizeOf counts bytes, so the limit is a byte budget: a 256 MB heap allows 32 MB of bitmaps.
   */
  private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
      return bitmap.getByteCount();
    }
  };

  public final Bitmap get(String key) {
    return bitmaps.get(key);
  }

  /**
   * A null bitmap is not stored.
   */
  public final void put(Bitmap bitmap, String key) {
    if (bitmap != null) bitmaps.put(key, bitmap);
  }
}
