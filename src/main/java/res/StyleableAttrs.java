/*
 * Copies two styleable arrays and their attribute indexes from R.styleable. They are used to read
 * the custom attributes of KidFlagView and NicknameFlagView.
 */
package res;

import com.pelvivio.fnd.mobile.R;

/** styleable resource ids, as the app's R class gives them. */
public final class StyleableAttrs {
    /**
     * The int[] is the attribute set passed to obtainStyledAttributes. Each KidFlagView_ int after
     * it is the index of one attribute in the TypedArray that call returns.
     */
    public static final int[] KidFlagView = R.styleable.KidFlagView;
    public static final int KidFlagView_bottomOffset = R.styleable.KidFlagView_bottomOffset;
    public static final int KidFlagView_color = R.styleable.KidFlagView_color;
    public static final int KidFlagView_flagHeight = R.styleable.KidFlagView_flagHeight;
    public static final int KidFlagView_letterColor = R.styleable.KidFlagView_letterColor;
    public static final int KidFlagView_textSize = R.styleable.KidFlagView_textSize;
    public static final int KidFlagView_triangleHeight = R.styleable.KidFlagView_triangleHeight;
    public static final int KidFlagView_triangleWidth = R.styleable.KidFlagView_triangleWidth;
    /**
     * NicknameFlagView has the same layout: the array, then seven attribute indexes. Both views
     * have a flagHeight attribute, but each has its own index constant.
     */
    public static final int[] NicknameFlagView = R.styleable.NicknameFlagView;
    public static final int NicknameFlagView_cornerInset = R.styleable.NicknameFlagView_cornerInset;
    public static final int NicknameFlagView_flagColor = R.styleable.NicknameFlagView_flagColor;
    public static final int NicknameFlagView_flagHeight = R.styleable.NicknameFlagView_flagHeight;
    public static final int NicknameFlagView_padding = R.styleable.NicknameFlagView_padding;
    public static final int NicknameFlagView_rightInset = R.styleable.NicknameFlagView_rightInset;
    public static final int NicknameFlagView_strokeColor = R.styleable.NicknameFlagView_strokeColor;
    public static final int NicknameFlagView_textColor = R.styleable.NicknameFlagView_textColor;
}
