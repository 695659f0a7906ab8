/*
 * Clips the fading network image to the largest circle centred in the view, rebuilding the path on
 * each draw so it follows size changes.
 */
package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;

/** A {@link FadingNetworkImageView} drawn inside a circle, e.g. a user's avatar. */
public class CircleFadingNetworkImageView extends FadingNetworkImageView {
    private final Path circle = new Path();

    public CircleFadingNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImageUrl(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // Radius is half the shorter side: a 120x80 view gets a circle of radius 40 at (60, 40),
        // and the image outside it is cut away.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
