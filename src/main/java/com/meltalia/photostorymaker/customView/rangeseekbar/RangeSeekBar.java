/*
 * Draws a track with two round thumbs and their rounded values, and lets a drag move either thumb
 * within [absMin, absMax] while keeping selMin at or below selMax. Values are held as doubles;
 * valueToX and xToValue map them linearly onto the horizontal span between the paddings, inset by
 * the thumb radius. A touch down picks the nearer thumb, each move updates its value and redraws,
 * and only lifting the finger reports the selection to the listener, rounded and boxed as Integer
 * objects.
 */
package com.meltalia.photostorymaker.customView.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A horizontal bar with two thumbs selecting a sub-range of [absolute min, absolute max]. */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue);
    }

    private static final int NONE = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Display density, scaling the dp sizes of the radius, stroke, text and measured size.
     */
    private final float density;
    private double absMin = 0;
    private double absMax = 100;
    private double selMin = 0;
    private double selMax = 100;
    /**
     * Which thumb the current gesture drags; NONE between gestures.
     */
    private int pressedThumb = NONE;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    /** Sets the bounds and selects the whole range. */
    public void setAbsoluteRange(Number min, Number max) {
        absMin = min.doubleValue();
        // A max below min is raised to min, leaving a zero span that valueToX and xToValue handle
        // apart.
        absMax = Math.max(absMin, max.doubleValue());
        selMin = absMin;
        selMax = absMax;
        invalidate();
    }

    public void setSelectedMinValue(Number value) {
        // Clamped against the current selMax, so the order of calls matters: with selection
        // 0..100, setSelectedMinValue(150) yields 100.
        selMin = clamp(value.doubleValue(), absMin, selMax);
        invalidate();
    }

    public void setSelectedMaxValue(Number value) {
        selMax = clamp(value.doubleValue(), selMin, absMax);
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private float radius() {
        return 8 * density;
    }

    private float left() {
        return getPaddingLeft() + radius();
    }

    private float right() {
        return getWidth() - getPaddingRight() - radius();
    }

    private float valueToX(double v) {
        double span = absMax - absMin;
        // Example: range 0..100, left 20, right 220: value 25 maps to 20 + 0.25 * 200 = 70. A zero
        // span puts every value at left.
        return span <= 0 ? left() : (float) (left() + (v - absMin) / span * (right() - left()));
    }

    private double xToValue(float x) {
        float w = right() - left();
        // The fraction is clamped to 0..1, so touches past either end give absMin or absMax; in
        // the example above x = 70 gives 25.
        return w <= 0 ? absMin : absMin + clamp((x - left()) / w, 0, 1) * (absMax - absMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit from the parent the bar takes 200 dp, otherwise the full given size;
        // the height prefers 48 dp.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track sits two thirds down, leaving room above it for the value labels.
        float y = getHeight() * 2 / 3f;
        float minX = valueToX(selMin);
        float maxX = valueToX(selMax);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left(), y, right(), y, paint);
        paint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
        canvas.drawLine(minX, y, maxX, y, paint);
        canvas.drawCircle(minX, y, radius(), paint);
        canvas.drawCircle(maxX, y, radius(), paint);
        paint.setColor(Color.DKGRAY);
        float textY = y - radius() - 4 * density;
        canvas.drawText(String.valueOf(Math.round(selMin)), minX, textY, paint);
        canvas.drawText(String.valueOf(Math.round(selMax)), maxX, textY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb wins: with thumbs at x 70 and 170, a touch at 100 takes min.
                // When both sit at 100, a touch at 90 takes min and one at 110 takes max.
                float dMin = Math.abs(x - valueToX(selMin));
                float dMax = Math.abs(x - valueToX(selMax));
                // When the thumbs overlap, the side of the touch decides which one moves.
                pressedThumb = dMin < dMax || (dMin == dMax && x < valueToX(selMin)) ? MIN_THUMB : MAX_THUMB;
                setPressed(true);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == MIN_THUMB) {
                    // Each thumb is bounded by the other, so they can meet but never cross.
                    selMin = clamp(xToValue(x), absMin, selMax);
                } else if (pressedThumb == MAX_THUMB) {
                    selMax = clamp(xToValue(x), selMin, absMax);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != NONE && listener != null) {
                    listener.onRangeSeekBarValuesChanged(this,
                            (int) Math.round(selMin), (int) Math.round(selMax));
                }
                pressedThumb = NONE;
                setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = NONE;
                setPressed(false);
                break;
            default:
                break;
        }
        // Returns true for every action while enabled, so the view receives the whole gesture.
        return true;
    }
}
