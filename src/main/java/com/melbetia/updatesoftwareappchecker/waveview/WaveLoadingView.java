/*
 * Draws a circular gauge: onDraw fits a circle into the padded view, fills a clipped sine-wave
 * shape up to progressValue percent, strokes a border in the wave colour and centres up to three
 * text lines. An animator built in the constructor repeats without end, writes waveShift and
 * invalidates, so each frame draws the wave a little further on. The animator runs only between
 * attach and detach. Setters store a value and request a redraw, except setAnimDuration, which
 * only retunes the animator.
 */
package com.melbetia.updatesoftwareappchecker.waveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Circle filled up to a percentage with a moving sine wave, with three lines of text drawn on
 * top. One wave period scrolls across the circle every animDuration milliseconds.
 */
public class WaveLoadingView extends View {

    /**
     * Not clamped: a value over 100 puts the level above the circle so it is fully filled, and a
     * negative one puts it below, where the clip hides the fill.
     */
    private int progressValue = 0;
    private int waveColor = Color.parseColor("#4FC3F7");
    /**
     * Read once by the constructor; later changes reach the animator only through setAnimDuration.
     */
    private long animDuration = 2000;
    private String topTitle;
    private String centerTitle;
    private String bottomTitle;

    /**
     * Fraction of one wave period the wave has moved, from 0 to 1.
     */
    private float waveShift = 0f;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circlePath = new Path();
    private final Path wavePath = new Path();
    private ValueAnimator waveAnimator;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        wavePaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 3 dp converted to pixels; onDraw subtracts half of it from the radius so the stroke
        // stays inside the view.
        borderPaint.setStrokeWidth(3 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
        applyWaveColor();

        // Runs 0 to 1 linearly and restarts at 0; since the sine repeats every period, the jump
        // from 1 back to 0 draws the same wave and shows no seam.
        waveAnimator = ValueAnimator.ofFloat(0f, 1f);
        waveAnimator.setDuration(animDuration);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveShift = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        applyWaveColor();
        invalidate();
    }

    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
        // The field is not read again after construction, so the animator has to be updated
        // directly.
        waveAnimator.setDuration(animDuration);
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
        invalidate();
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
        invalidate();
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    public int getWaveColor() {
        return waveColor;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    /**
     * The wave fill and the border share one colour, so both paints are set together.
     */
    private void applyWaveColor() {
        wavePaint.setColor(waveColor);
        borderPaint.setColor(waveColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation runs only while the view is attached, so a view off screen gets no update
        // callbacks.
        waveAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the repeating updates from invalidating a view that is no longer in a
        // window.
        waveAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing area excludes padding; the circle is centred in it with the shorter side as
        // its diameter.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Example: a 200 by 100 view with no padding and a 3 px stroke gives radius 100 / 2 - 1.5
        // = 48.5.
        float radius = Math.min(width, height) / 2f - borderPaint.getStrokeWidth() / 2f;
        // A view that is too small, or whose padding leaves no room, draws nothing at all.
        if (radius <= 0) {
            return;
        }

        // Water level: the bottom of the circle at 0 %, the top at 100 %. The wave flattens out at
        // both ends so an empty or full circle has no ripple showing.
        float left = cx - radius;
        float right = cx + radius;
        float bottom = cy + radius;
        // Example: radius 48.5, so bottom = 50 + 48.5 = 98.5; at progress 25, level = 98.5 - 97 *
        // 25 / 100 = 74.25.
        float level = bottom - 2f * radius * progressValue / 100f;
        // The ripple height is 6 % of the radius, which is 2.91 px for radius 48.5.
        float amplitude = (progressValue <= 0 || progressValue >= 100) ? 0f : radius * 0.06f;
        // One period spans the diameter, so one crest and one trough show across the circle.
        float waveLength = 2f * radius;
        // The phase is subtracted inside the sine, so as waveShift grows the crests move toward
        // larger x.
        double phase = 2 * Math.PI * waveShift;

        wavePath.reset();
        // The path starts at the bottom left, follows the wave in 2 px steps and returns along the
        // bottom, closing a filled shape below the surface; the loop runs 2 px past the right edge
        // so the last step still reaches it.
        wavePath.moveTo(left, bottom);
        for (float x = left; x <= right + 2f; x += 2f) {
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * (x - left) / waveLength - phase));
        }
        wavePath.lineTo(right + 2f, bottom);
        wavePath.close();

        circlePath.reset();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        // Clipping trims the rectangular wave fill to a disc; save and restore remove the clip
        // again before the border and the titles are drawn.
        canvas.clipPath(circlePath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);

        // Positions and text sizes are fixed fractions of the radius, so the titles scale with the
        // circle.
        drawTitle(canvas, topTitle, cx, cy - radius * 0.45f, radius * 0.16f);
        drawTitle(canvas, centerTitle, cx, cy, radius * 0.35f);
        drawTitle(canvas, bottomTitle, cx, cy + radius * 0.5f, radius * 0.13f);
    }

    /**
     * Draws text centred horizontally and vertically on (x, y).
     */
    private void drawTitle(Canvas canvas, String text, float x, float y, float textSize) {
        // A null or empty title is skipped, so any of the three lines can be left unset.
        if (text == null || text.isEmpty()) {
            return;
        }
        textPaint.setTextSize(textSize);
        // Ascent is negative and descent positive, so moving the baseline down by half their sum
        // centres the glyph box on y.
        canvas.drawText(text, x, y - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
