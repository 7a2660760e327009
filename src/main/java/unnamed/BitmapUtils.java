/*
 * Makes list thumbnails. A drawable is drawn into a bitmap of the size asked for. Image files and
 * image bytes are decoded twice: first for their bounds only, then with a power-of-two sample size
 * chosen so both sides stay at least Main.iconSize. Bitmaps decoded from bytes are also saved as
 * PNG, and a failed write is ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import bin.editor.Main;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Small bitmaps for the file lists, at most Main.iconSize on each side unless asked otherwise.
 */
public final class BitmapUtils {

  /**
   * Draws the drawable (e.g. an apk icon) into a width x height bitmap; null for no drawable.
   */
  public static Bitmap decodeSampled(Drawable drawable, int width, int height) {
    if (drawable == null) return null;
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(new Canvas(bitmap));
    return bitmap;
  }

  /**
   * Thumbnail of the image file an entry (or its link target) names; null when it is no image.
   */
  public static Bitmap decodeEntry(FileEntry entry) {
    // The path joins parentPath and name with no separator added, so parentPath must already end
    // with one.
    String path = entry.link ? entry.linkTarget : entry.parentPath + entry.name;
    BitmapFactory.Options options = new BitmapFactory.Options();
    // This first pass fills only outWidth and outHeight, without allocating pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    options.inSampleSize = sampleSize(options);
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }

  /**
   * Thumbnail of encoded image bytes, also written to file as PNG; null when they are no image.
   */
  public static Bitmap decodeAndSave(byte[] data, File file) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(data, 0, data.length, options);
    options.inSampleSize = sampleSize(options);
    options.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
    if (bitmap == null) return null;
    try {
      // An error while writing is swallowed, so the bitmap is returned even when no file was
      // written.
      file.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
    } catch (Exception e) {}
    return bitmap;
  }

  // the largest power of two that keeps both sides at least Main.iconSize
  private static int sampleSize(BitmapFactory.Options options) {
    // For 800x600 and an iconSize of 100: halving gives 400x300 and quartering gives 200x150, both
    // allowed, but 100x75 is not, so 4 is returned.
    int size = 1;
    while (options.outWidth / (size * 2) >= Main.iconSize && options.outHeight / (size * 2) >= Main.iconSize)
      size *= 2;
    return size;
  }
}
