/*
 * Draws a flag shape: a small triangle at the top-left in a resource color, then a four-sided body
 * in a hex fill color from the triangle's right edge to the view's right edge, and an optional
 * single letter centered over the body. Sizes and color resource IDs are read once from layout
 * attributes in the constructor and used by every onDraw. setFillColor and setLetter change the
 * drawn state and call invalidate to trigger a redraw.
 */
package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import res.StyleableAttrs;

public class KidFlagView extends View {

    private Paint paint = new Paint();

    /**
     * Six-digit hex RGB without a leading '#', parsed on every draw; for example "0aa6ef" gives
     * 0x0AA6EF + 0xFF000000 = 0xFF0AA6EF. A string that does not parse as hex makes onDraw throw
     * NumberFormatException.
     */
    private String fillColor = "0aa6ef";

    private int triangleWidth;
    private int triangleHeight;
    private int colorRes = android.R.color.darker_gray;
    private int letterColorRes = android.R.color.white;
    private int flagHeight;
    private int bottomOffset;
    private int textSize;
    private String letter = "A";

    public KidFlagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KidFlagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.KidFlagView);
        triangleWidth = a.getDimensionPixelSize(StyleableAttrs.KidFlagView_triangleWidth, 0);
        triangleHeight = a.getDimensionPixelSize(StyleableAttrs.KidFlagView_triangleHeight, 0);
        // Both color attributes hold resource IDs rather than color values; onDraw resolves them
        // with getColor, and a missing attribute keeps the field's default ID.
        colorRes = a.getResourceId(StyleableAttrs.KidFlagView_color, colorRes);
        letterColorRes = a.getResourceId(StyleableAttrs.KidFlagView_letterColor, letterColorRes);
        flagHeight = a.getDimensionPixelSize(StyleableAttrs.KidFlagView_flagHeight, 0);
        bottomOffset = a.getDimensionPixelSize(StyleableAttrs.KidFlagView_bottomOffset, 0);
        // With no textSize attribute the letter is drawn at 10 pixels.
        textSize = a.getDimensionPixelSize(StyleableAttrs.KidFlagView_textSize, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int arrowWidth = triangleWidth;
        int arrowHeight = triangleHeight;
        int rectHeight = flagHeight;
        int bottomHeight = bottomOffset;

        paint.setColor(getResources().getColor(colorRes));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        Path trianglePath = new Path();
        // Sizes stay at zero when attrs is null, so a view built without attributes draws a
        // zero-size triangle; without the color attributes the colors default to gray and white.
        trianglePath.setFillType(Path.FillType.EVEN_ODD);
        // Right triangle whose slanted side rises to the body's top-left corner; with
        // triangleWidth 12 and triangleHeight 8 the points are (0,8), (12,8), (12,0).
        trianglePath.moveTo(0, arrowHeight);
        trianglePath.lineTo(arrowWidth, arrowHeight);
        trianglePath.lineTo(arrowWidth, 0);
        trianglePath.lineTo(0, arrowHeight);
        canvas.drawPath(trianglePath, paint);

        // hex RGB string made opaque
        paint.setColor(Integer.parseInt(fillColor, 16) + 0xFF000000);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        Path rectanglePath = new Path();
        rectanglePath.setFillType(Path.FillType.EVEN_ODD);

        // The right edge stops bottomOffset above the bottom, so the lower edge slopes up to the
        // right; with width 100, height 40, triangleWidth 12 and bottomOffset 6 the points are
        // (12,0), (100,0), (100,34), (12,40).
        rectanglePath.moveTo(arrowWidth, 0);
        rectanglePath.lineTo(width, 0);
        rectanglePath.lineTo(width, height - bottomHeight);
        rectanglePath.lineTo(arrowWidth, height);
        rectanglePath.lineTo(arrowWidth, 0);

        canvas.drawPath(rectanglePath, paint);

        if (letter != null) {
            paint.setColor(getResources().getColor(letterColorRes));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);

            Rect bounds = new Rect();
            paint.getTextBounds(letter, 0, letter.length(), bounds);
            int textHeight = bounds.height();
            // With CENTER alignment, x is the middle of the body: (100 - 12) / 2 + 12 = 56. The
            // baseline works out to (flagHeight + textHeight) / 2, for example (30 + 10) / 2 = 20,
            // which centers the glyph within flagHeight rather than within the measured height.
            canvas.drawText(letter, ((width - arrowWidth) / 2f) + arrowWidth, ((rectHeight - textHeight) / 2f) + textHeight, paint);
        }

        canvas.save();
        canvas.restore();
    }

    public void setFillColor(String color) {

        // A null or empty color is ignored and the previous color stays.
        if (!TextUtils.isEmpty(color)) {
            fillColor = color;
            invalidate();
        }
    }

    /**
     * Passing null hides the letter, because onDraw skips the text when letter is null.
     */
    public void setLetter(String letter) {
        this.letter = letter;
        invalidate();
    }

}
