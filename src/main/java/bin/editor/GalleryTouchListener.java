/*
 * Watches touches on MtGallery. Each event goes to the gallery's gesture detector first, so double
 * taps still reach GalleryDoubleTapListener. While a finger is down, the selected image's title
 * and position are shown, and a two-finger move scales the selected ZoomImageView. initialSpan and
 * initialScale carry the pinch's start across events and are reset on each ACTION_DOWN.
 */
package bin.editor;

import android.view.MotionEvent;
import android.view.View;

import unnamed.ZoomImageView;

final class GalleryTouchListener implements View.OnTouchListener {
  final MtGallery gallery;
  float initialSpan;
  float initialScale;

  GalleryTouchListener(MtGallery gallery) {
    this.gallery = gallery;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    gallery.gestureDetector.onTouchEvent(event);
    View selected = gallery.getSelectedView();
    if (selected instanceof ZoomImageView) {
      gallery.selectedImage = (ZoomImageView) selected;
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          initialSpan = 0;
          initialScale = gallery.selectedImage.getScale();
          gallery.titleView.setText(gallery.imageAdapter.getTitle(gallery.getSelectedItemPosition()));
          // The position is shown 1-based: the first of 12 images reads 1/12.
          gallery.subtitleView.setText(new StringBuffer().append(gallery.getSelectedItemPosition() + 1).append("/").append(
            gallery.imageAdapter.getCount()).toString());
          break;
        case MotionEvent.ACTION_UP:
          gallery.titleView.setText(null);
          gallery.subtitleView.setText(null);
          break;
        case MotionEvent.ACTION_MOVE:
          if (event.getPointerCount() == 2) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            float span = (float) Math.sqrt(dx * dx + dy * dy);
            // The first two-finger move only records the starting distance between the fingers.
            if (initialSpan == 0) {
              initialSpan = span;
            } else {
              // Scale follows the ratio of spans: a span grown from 100 to 150 at starting scale 2
              // gives 3. dx plus getX(1) equals getX(0), so the zoom centres on the first pointer.
              float targetScale = span / initialSpan;
              gallery.selectedImage.scaleAt(targetScale * initialScale, dx + event.getX(1), dy + event.getY(1));
              // Setting state 0 makes the next double tap zoom to the medium scale.
              gallery.selectedImage.setZoomState(0);
            }
          }
          break;
      }
    }
    // Returning false lets the gallery handle the event as well, so swiping between images still
    // works.
    return false;
  }
}
