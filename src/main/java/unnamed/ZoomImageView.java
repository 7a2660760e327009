/*
 * Scales and pans the drawable by posting changes to one Matrix, then correcting its translation.
 * A size change, a drag through moveBy and a zoom through scaleAt all end in settle, which applies
 * the matrix. The scale field must match the factor already in the matrix, because scaleAt posts
 * only the ratio of the new scale to the old one.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image view that scales and pans its image through the image matrix. An image smaller than the
 * view stays centred; a larger one is kept from leaving a gap at its edges. Zoom state (0 fit,
 * 1 medium, 2 large) is kept for the gallery's double tap.
 */
public class ZoomImageView extends ImageView implements ValueAnimator.AnimatorUpdateListener {
	public float scale = 1f;
	private int zoomState;
	private final Matrix matrix = new Matrix();
	private ValueAnimator animator;
	private float zoomX, zoomY;

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public int getImageWidth() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicWidth();
	}

	public int getImageHeight() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicHeight();
	}

	public float getScale() {
		return scale;
	}

	public int getZoomState() {
		return zoomState;
	}

	public void setZoomState(int state) {
		zoomState = state;
	}

	/**
	 * The scale showing the whole image, never above 1.
	 */
	public float getFitScale() {
		if (getImageWidth() <= 0 || getImageHeight() <= 0 || getWidth() == 0 || getHeight() == 0) return 1f;
		// For example, a 1080x1920 view and a 2160x1080 image give min(0.5, 1.78) = 0.5, while a
		// 500x500 image gives 1, so the image is never enlarged.
		return Math.min(1f, Math.min((float) getWidth() / getImageWidth(), (float) getHeight() / getImageHeight()));
	}

	public float getMediumScale() {
		return 2 * getFitScale();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size invalidates the old scale and translation, so the view drops back to fit at
		// state 0 before the matrix is corrected.
		scale = getFitScale();
		matrix.setScale(scale, scale);
		zoomState = 0;
		settle();
	}

	public void moveBy(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		settle();
	}

	/**
	 * Sets the scale to s, keeping the image point under (cx, cy) in place.
	 */
	public void scaleAt(float s, float cx, float cy) {
		if (s <= 0) return;
		// Posts only the ratio, so going from 0.5 to 1 scales by 2 about (cx, cy); a non-positive
		// s would give a zero or flipped matrix and is ignored.
		matrix.postScale(s / scale, s / scale, cx, cy);
		scale = s;
		settle();
	}

	public void animateZoomTo(float s, float cx, float cy) {
		// Cancels the running animation so two animators cannot feed scaleAt at once; its steps
		// start from the current scale.
		if (animator != null) animator.cancel();
		zoomX = cx;
		zoomY = cy;
		animator = ValueAnimator.ofFloat(scale, s);
		animator.setDuration(200);
		animator.addUpdateListener(this);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		scaleAt((Float) animation.getAnimatedValue(), zoomX, zoomY);
	}

	// Centres an axis the image does not fill, else closes a gap at its edges; then shows the matrix
	private void settle() {
		float[] v = new float[9];
		matrix.getValues(v);
		matrix.postTranslate(shift(v[Matrix.MTRANS_X], scale * getImageWidth(), getWidth()),
				shift(v[Matrix.MTRANS_Y], scale * getImageHeight(), getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float pos, float size, int room) {
		// With room 1080, a 540-wide image at pos 0 shifts by 270 to centre. A 2000-wide image at
		// pos 100 shifts by -100 to close the left gap. At pos -1000 its right edge sits at 1000,
		// so it shifts by 80.
		if (size <= room) return (room - size) / 2 - pos;
		if (pos > 0) return -pos;
		if (pos + size < room) return room - pos - size;
		return 0;
	}
}
