/*
 * Draws a nickname flag: a dashed line across the left area, a small triangle and a four-sided
 * flag body against the right edge, and an optional letter centered in the body. padding sets the
 * triangle's size and the line's height, rightInset sets the body width, and flagHeight and
 * cornerInset shape the body's lower edge. Each draw also writes the baseLinePosition rectangle,
 * which callers read through getBaseLinePosition. Colors come from resource IDs in attributes; the
 * fill color comes from a hex string set by setFillColor or setColors.
 */
package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import res.DimenRes;
import res.StyleableAttrs;

public class NicknameFlagView extends View {

    private Paint paint = new Paint();

    private String fillColor = "0aa6ef";

    /**
     * The three color resource IDs default to 0 when their attributes are absent; onDraw passes
     * them to getColor, which throws Resources.NotFoundException for ID 0.
     */
    private int flagColorRes;
    private int strokeColorRes;
    private int textColorRes;
    private int padding;
    private int rightInset;
    private int flagHeight;
    private int cornerInset;
    private int textSize;
    private String letter;
    /**
     * Created only when attrs is non-null; otherwise getBaseLinePosition returns null.
     */
    private Rect baseLinePosition;

    public NicknameFlagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NicknameFlagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.NicknameFlagView);
        strokeColorRes = a.getResourceId(StyleableAttrs.NicknameFlagView_strokeColor, 0);
        flagColorRes = a.getResourceId(StyleableAttrs.NicknameFlagView_flagColor, 0);
        textColorRes = a.getResourceId(StyleableAttrs.NicknameFlagView_textColor, 0);
        padding = a.getDimensionPixelSize(StyleableAttrs.NicknameFlagView_padding, 0);
        rightInset = a.getDimensionPixelSize(StyleableAttrs.NicknameFlagView_rightInset, 0);
        flagHeight = a.getDimensionPixelSize(StyleableAttrs.NicknameFlagView_flagHeight, 0);
        cornerInset = a.getDimensionPixelSize(StyleableAttrs.NicknameFlagView_cornerInset, 0);
        // The text size comes from a dimension resource, not from a layout attribute.
        textSize = getResources().getDimensionPixelSize(DimenRes.nickname_flag_text_size);

        baseLinePosition = new Rect();

    }

    /**
     * Returns the same Rect instance that each onDraw overwrites, so its values are meaningful
     * only after the first draw.
     */
    public Rect getBaseLinePosition() {
        return baseLinePosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int arrowOffset = padding;
        int arrowInset = rightInset;
        int flagHeight = this.flagHeight;
        int flagCornerInset = cornerInset;
        // The width of the area left of the triangle; with width 300, padding 20 and rightInset 60
        // it is 220.
        int flagWidth = width - arrowOffset - arrowInset;

        // Using those numbers, the rectangle is left 0, right 200, top 30, and bottom height - 20.
        baseLinePosition.left = 0;
        baseLinePosition.right = flagWidth - 20;
        baseLinePosition.top = arrowOffset + 10;
        baseLinePosition.bottom = height - arrowOffset;

        paint.setColor(getResources().getColor(strokeColorRes));
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);

        // Dashes are 30 px on and 16 px off. The effect stays set on the shared paint for the
        // later fills.
        paint.setPathEffect(new DashPathEffect(new float[]{30, 16}, 0));

        Path path = new Path();

        // Putting the control point on the same y gives a straight line at y = padding - 3; the 6
        // px stroke then covers padding - 6 to padding, so its lower edge sits on the triangle's
        // base.
        path.moveTo(0, arrowOffset - 3);
        path.quadTo(flagWidth / 2, arrowOffset - 3, flagWidth, arrowOffset - 3);

        canvas.drawPath(path, paint);

        paint.setColor(getResources().getColor(flagColorRes));
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        Path trianglePath = new Path();
        trianglePath.setFillType(Path.FillType.EVEN_ODD);
        // The triangle sits just left of the body; with the numbers above its points are (220,20),
        // (240,20), (240,0).
        trianglePath.moveTo(width - arrowInset - arrowOffset, arrowOffset);
        trianglePath.lineTo(width - arrowInset, arrowOffset);
        trianglePath.lineTo(width - arrowInset, 0);
        trianglePath.lineTo(width - arrowInset - arrowOffset, arrowOffset);
        canvas.drawPath(trianglePath, paint);

        // hex RGB string made opaque
        paint.setColor(Integer.parseInt(fillColor, 16) + 0xFF000000);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        Path rectanglePath = new Path();
        rectanglePath.setFillType(Path.FillType.EVEN_ODD);

        // The body is rightInset wide; its right edge stops cornerInset short of flagHeight. With
        // flagHeight 50 and cornerInset 8 the points are (240,0), (300,0), (300,42), (240,50).
        rectanglePath.moveTo(width - arrowInset, 0);
        rectanglePath.lineTo(width, 0);
        rectanglePath.lineTo(width, flagHeight - flagCornerInset);
        rectanglePath.lineTo(width - arrowInset, flagHeight);
        rectanglePath.lineTo(width - arrowInset, 0);

        canvas.drawPath(rectanglePath, paint);

        if (letter != null) {
            paint.setColor(getResources().getColor(textColorRes));
            paint.setStrokeWidth(10);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);

            Rect bounds = new Rect();
            paint.getTextBounds(letter, 0, letter.length(), bounds);
            int textHeight = bounds.height();
            // x is the middle of the body, 300 - 30 = 270; the baseline is (flagHeight +
            // textHeight) / 2, for example (50 + 14) / 2 = 32.
            canvas.drawText(letter, (width - arrowInset + arrowInset / 2f), (flagHeight + textHeight) / 2f, paint);
        }

        canvas.save();
        canvas.restore();

    }

    /**
     * Same effect as setFillColor; neither checks its argument, so a null or non-hex string makes
     * the next onDraw throw NumberFormatException.
     */
    public void setColors(String color) {
        fillColor = color;
        invalidate();
    }

    public void setFillColor(String color) {

        fillColor = color;
        invalidate();
    }

    public void setLetter(String letter) {
        this.letter = letter;
        invalidate();
    }

}
