package com.pelvivio.fnd.mobile.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/** An {@link ImageView} that loads its image from a URL and fades newly loaded images in. */
public class FadingNetworkImageView extends ImageView {
    private ImageLoader imageLoader;
    private String imageUrl;
    private ImageLoader.ImageContainer request;
    private int errorImageResId;
    private int defaultImageResId;

    public FadingNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Redraws on every drawable state change so state-dependent drawables, such as a pressed
     * overlay, show at once.
     */
    @Override protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * Sets URL of the image that should be loaded into this view and the loader used to fetch it.
     *
     * <p>NOTE: If applicable, {@link FadingNetworkImageView#setErrorImageResId(int)} should be
     * called prior to calling this function.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.imageUrl = url;
        this.imageLoader = imageLoader;
        loadImage(false);
    }

    /**
     * Cancels the pending load and clears the bitmap. With request set to null, the next layout
     * after reattach starts a fresh load.
     */
    @Override protected void onDetachedFromWindow() {
        if (request != null) {
            request.cancelRequest();
            setImageBitmap(null);
            request = null;
        }
        super.onDetachedFromWindow();
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImage(true);
    }

    /**
     * isInLayoutPass is true only when called from onLayout. It decides whether a cached response
     * must be posted rather than applied directly.
     */
    private void loadImage(boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        boolean isFullyWrapContent =
                getLayoutParams() != null
                        && getLayoutParams().height == LayoutParams.WRAP_CONTENT
                        && getLayoutParams().width == LayoutParams.WRAP_CONTENT;
        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(imageUrl)) {
            if (request != null) {
                request.cancelRequest();
                request = null;
            }
            showDefaultImage();
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (request != null && request.getRequestUrl() != null) {
            if (request.getRequestUrl().equals(imageUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a
                // different URL.
                request.cancelRequest();
                showDefaultImage();
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.
        final boolean immediate = imageLoader.isCached(imageUrl, 0, 0);
        request =
                imageLoader.get(
                        imageUrl,
                        new ImageLoader.ImageListener() {
                            @Override public void onResponse(
                                    final ImageLoader.ImageContainer response, boolean isCached) {
                                // If this was an immediate response that was delivered inside of a
                                // layout
                                // pass do not set the image immediately as it will trigger a requestLayout
                                // inside of a layout. Instead, defer setting the image by posting back to
                                // the
                                // main thread.
                                if (isCached && isInLayoutPass) {
                                    post(
                                            new Runnable() {
                                                @Override public void run() {
                                                    onResponse(
                                                            response, false /* isImmediate */);
                                                }
                                            });
                                    return;
                                }

                                if (response.getBitmap() != null) {
                                    // A bitmap from the cache is shown without animation. Only a
                                    // network result fades in.
                                    boolean fromCache = immediate || isCached;
                                    if (fromCache) {
                                        setImageBitmap(response.getBitmap());
                                    } else {
                                        setImageBitmapAnimated(response.getBitmap());
                                    }
                                } else if (defaultImageResId != 0) {
                                    setImageResource(defaultImageResId);
                                }
                            }

                            @Override public void onErrorResponse(VolleyError error) {
                                if (errorImageResId != 0) {
                                    setImageResource(errorImageResId);
                                }
                            }
                        });
    }

    private void showDefaultImage() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    /** Hides the view, swaps in the bitmap and then fades and scales the view back in. */
    public void setImageBitmapAnimated(final Bitmap bitmap) {
        // The zero-duration first step hides and shrinks the view at once. Its end listener then
        // swaps the bitmap and animates alpha back to 1 and scale back to 1 over 450 ms.
        animate()
                .scaleY(.95f)
                .scaleX(.95f)
                .setInterpolator(new DecelerateInterpolator())
                .alpha(0f)
                .setDuration(0)
                .setListener(
                        new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(Animator animation) {

                                setImageBitmap(bitmap);

                                animate()
                                        .alpha(1.0f)
                                        .scaleY(1.f)
                                        .scaleX(1.f)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .setDuration(450)
                                        .setListener(null);
                            }
                        });
    }
}
