/*
 * Applies alpha, rotation, scale, pivot and translation to a View through a zero-length Animation
 * that fills after, so the transform persists while the view's own properties stay unchanged.
 * forView returns one instance per view from a weak map and creates a new one when the view's
 * current animation is no longer that instance. Each geometry setter records the old on-screen
 * bounds, stores the new value and invalidates the parent over the union of the old and new
 * bounds. applyTransformation then rebuilds the matrix from the stored fields on each draw.
 */
package app.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {

	public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;

	/**
	 * Weak keys let a view and its entry be collected together; the value refers to its view only
	 * through a WeakReference.
	 */
	private static final WeakHashMap<View, ViewTransformAnimation> animators;

	static {
		animators = new WeakHashMap<View, ViewTransformAnimation>();
	}

	private final Camera camera;
	private float alpha;
	private float pivotX;
	private float pivotY;
	private boolean pivotSet;
	private float rotationX;
	private float rotationY;
	private float rotationZ;
	private float scaleX;
	private float scaleY;
	private float translationX;
	private float translationY;
	private final WeakReference<View> viewRef;
	private final RectF lastBounds = new RectF();
	private final RectF newBounds = new RectF();
	private final Matrix matrix = new Matrix();

	/**
	 * Zero duration with fill-after keeps the single transformation applied indefinitely, and
	 * setAnimation attaches it right away.
	 */
	private ViewTransformAnimation(View view) {
		camera = new Camera();
		alpha = 1.0f;
		scaleX = scaleY = 1.0f;
		setDuration(0);
		setFillAfter(true);
		view.setAnimation(this);
		viewRef = new WeakReference<View>(view);
	}

	/**
	 * Builds in place on the given matrix: rotation about the pivot, then scale, then translation.
	 * Pre- and post-translating by the pivot turns the camera's rotation about the origin into a
	 * rotation about (cx, cy). Scaling happens about the origin, so the next translate moves the
	 * pivot back: with w = 100, cx = 50 and sx = 2, the edges go to 0..200 and then shift by
	 * -(0.5)(200 - 100) = -50, ending at -50..150 with x = 50 unchanged.
	 */
	private void applyMatrix(Matrix matrix, View view) {
		final float w = view.getWidth();
		final float h = view.getHeight();
		final float cx;
		final float cy;
		if (pivotSet) {
			cx = pivotX;
			cy = pivotY;
		} else {
			cx = w / 2f;
			cy = h / 2f;
		}
		final float rx = rotationX;
		final float ry = rotationY;
		final float rz = rotationZ;
		if (rx != 0f || ry != 0f || rz != 0f) {
			final Camera c = camera;
			c.save();
			c.rotateX(rx);
			c.rotateY(ry);
			c.rotateZ(-rz);
			c.getMatrix(matrix);
			c.restore();
			matrix.preTranslate(-cx, -cy);
			matrix.postTranslate(cx, cy);
		}
		final float sx = scaleX;
		final float sy = scaleY;
		if (sx != 1f || sy != 1f) {
			matrix.postScale(sx, sy);
			matrix.postTranslate(-(cx / w) * (sx * w - w), -(cy / h) * (sy * h - h));
		}
		matrix.postTranslate(translationX, translationY);
	}

	public static ViewTransformAnimation forView(View view) {
		ViewTransformAnimation vta = animators.get(view);
		// A cached instance is replaced when something else has become the view's animation, since
		// the cached one would no longer be drawn.
		if (vta == null || vta != view.getAnimation()) {
			vta = new ViewTransformAnimation(view);
			animators.put(view, vta);
		}
		return vta;
	}

	/**
	 * The result is in the parent's coordinates, with edges swapped where needed so that left <=
	 * right and top <= bottom.
	 */
	private void computeBounds(RectF bounds, View view) {
		bounds.set(0, 0, view.getWidth(), view.getHeight());
		final Matrix matrix = this.matrix;
		matrix.reset();
		applyMatrix(matrix, view);
		matrix.mapRect(bounds);
		bounds.offset(view.getLeft(), view.getTop());
		if (bounds.right < bounds.left) {
			final float f = bounds.left;
			bounds.left = bounds.right;
			bounds.right = f;
		}
		if (bounds.bottom < bounds.top) {
			final float f = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = f;
		}
	}

	/**
	 * Redraws the parent over the old and new bounds together so the area the view has left is
	 * repainted; the edges are rounded outward to cover pixels that are only partly touched. It
	 * does nothing when the view is gone or detached.
	 */
	private void invalidateBounds() {
		final View view = viewRef.get();
		if (view == null || view.getParent() == null) {
			return;
		}
		final RectF bounds = newBounds;
		computeBounds(bounds, view);
		bounds.union(lastBounds);
		((View) view.getParent()).invalidate((int) Math.floor(bounds.left), (int) Math.floor(bounds.top), (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
	}

	private void saveBounds() {
		final View view = viewRef.get();
		if (view == null) {
			return;
		}
		computeBounds(lastBounds, view);
	}

	/**
	 * Every geometry setter uses this order: saveBounds must run before the field changes, or
	 * lastBounds would hold the new area and the old one would not be repainted.
	 */
	public void setRotationX(float rotationX) {
		if (this.rotationX != rotationX) {
			saveBounds();
			this.rotationX = rotationX;
			invalidateBounds();
		}
	}

	public void setRotationY(float rotationY) {
		if (this.rotationY != rotationY) {
			saveBounds();
			this.rotationY = rotationY;
			invalidateBounds();
		}
	}

	public void setScaleX(float scaleX) {
		if (this.scaleX != scaleX) {
			saveBounds();
			this.scaleX = scaleX;
			invalidateBounds();
		}
	}

	public void setScaleY(float scaleY) {
		if (this.scaleY != scaleY) {
			saveBounds();
			this.scaleY = scaleY;
			invalidateBounds();
		}
	}

	public void setTranslationX(float translationX) {
		if (this.translationX != translationX) {
			saveBounds();
			this.translationX = translationX;
			invalidateBounds();
		}
	}

	public void setTranslationY(float translationY) {
		if (this.translationY != translationY) {
			saveBounds();
			this.translationY = translationY;
			invalidateBounds();
		}
	}

	/**
	 * Converts an absolute position to a translation; for example, left = 20 and x = 50 gives
	 * translationX = 30.
	 */
	public void setX(float x) {
		View view = viewRef.get();
		if (view != null) {
			setTranslationX(x - view.getLeft());
		}
	}

	public void setY(float y) {
		View view = viewRef.get();
		if (view != null) {
			setTranslationY(y - view.getTop());
		}
	}

	/**
	 * interpolatedTime is ignored, and each call reapplies the current fields, so a setter's
	 * change shows on the next draw.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final View view = viewRef.get();
		if (view != null) {
			t.setAlpha(alpha);
			applyMatrix(t.getMatrix(), view);
		}
	}

	public float getAlpha() {
		return alpha;
	}

	public float getPivotX() {
		return pivotX;
	}

	public float getPivotY() {
		return pivotY;
	}

	public float getRotation() {
		return rotationZ;
	}

	public float getRotationX() {
		return rotationX;
	}

	public float getRotationY() {
		return rotationY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public int getScrollX() {
		View view = viewRef.get();
		if (view == null) {
			return 0;
		} else {
			return view.getScrollX();
		}
	}

	public int getScrollY() {
		View view = viewRef.get();
		if (view == null) {
			return 0;
		} else {
			return view.getScrollY();
		}
	}

	public float getTranslationX() {
		return translationX;
	}

	public float getTranslationY() {
		return translationY;
	}

	public float getX() {
		View view = viewRef.get();
		if (view == null) {
			return 0;
		} else {
			return view.getLeft() + translationX;
		}
	}

	public float getY() {
		View view = viewRef.get();
		if (view == null) {
			return 0;
		} else {
			return view.getTop() + translationY;
		}
	}

	/**
	 * Alpha does not change the bounds, so invalidating the view alone is enough.
	 */
	public void setAlpha(float alpha) {
		if (this.alpha != alpha) {
			this.alpha = alpha;
			final View view = viewRef.get();
			if (view != null) {
				view.invalidate();
			}
		}
	}

	/**
	 * The first call always proceeds, even for the stored value, because the center was used until
	 * then. It also makes pivotY take effect in place of h / 2, and pivotY is 0 unless it was set.
	 */
	public void setPivotX(float pivotX) {
		if (pivotSet && this.pivotX == pivotX) {
			return;
		}
		saveBounds();
		pivotSet = true;
		this.pivotX = pivotX;
		invalidateBounds();
	}

	public void setPivotY(float pivotY) {
		if (pivotSet && this.pivotY == pivotY) {
			return;
		}
		saveBounds();
		pivotSet = true;
		this.pivotY = pivotY;
		invalidateBounds();
	}

	public void setRotation(float rotation) {
		if (this.rotationZ != rotation) {
			saveBounds();
			this.rotationZ = rotation;
			invalidateBounds();
		}
	}

}
