/*
 * Re-exports the app's GridCheckGroupLayout styleable entries under package b2.
 */
package b2;

import com.pelvivio.fnd.mobile.R;

/** styleable resource ids, as the app's R class gives them. */
public final class StyleableAttrs {
    /**
     * The attribute array to pass to obtainStyledAttributes; the three constants below are indexes
     * into the TypedArray it returns.
     */
    public static final int[] GridCheckGroupLayout = R.styleable.GridCheckGroupLayout;
    public static final int GridCheckGroupLayout_horizontalSpacing = R.styleable.GridCheckGroupLayout_horizontalSpacing;
    public static final int GridCheckGroupLayout_itemLayout = R.styleable.GridCheckGroupLayout_itemLayout;
    public static final int GridCheckGroupLayout_verticalSpacing = R.styleable.GridCheckGroupLayout_verticalSpacing;
}
