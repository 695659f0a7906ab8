package b2;

import com.pelvivio.fnd.mobile.R;

/** Resource ids used under this name; the resources are in src/main/res. */
public final class StyleableAttrs {
    private StyleableAttrs() {}

    public static final int[] GridCheckGroupLayout = R.styleable.GridCheckGroupLayout;
    public static final int GridCheckGroupLayout_itemLayout = R.styleable.GridCheckGroupLayout_itemLayout;
    public static final int GridCheckGroupLayout_horizontalSpacing = R.styleable.GridCheckGroupLayout_horizontalSpacing;
    public static final int GridCheckGroupLayout_verticalSpacing = R.styleable.GridCheckGroupLayout_verticalSpacing;
}
