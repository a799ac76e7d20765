// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (AndroidX ConstraintLayout, not on Maven
// Central). A small solver: each child's edges are anchored to the parent or to sibling edges
// (left/right/start/end/top/bottom), placed between both anchors by its bias, sized by wrap/fixed/match-parent or,
// at 0dp (MATCH_CONSTRAINT), by the space between its anchors (or a percent of it) or a dimension ratio.
// Chains and guidelines are not solved: a cyclic anchor is treated as missing.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Measures by solving every child's horizontal box, re-measuring 0dp and ratio children at their
 * solved width, then solving the vertical axis and re-measuring any child whose box differs from
 * its measured size; onLayout only places the stored boxes. Barriers, gone margins, min and max
 * dimensions and circular positioning, which the library supports, have no attributes or code in
 * this stub.
 */
public class ConstraintLayout extends ViewGroup {
    public ConstraintLayout(Context context) {
        this(context, null);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) return new LayoutParams((LayoutParams) p);
        if (p instanceof MarginLayoutParams) return new LayoutParams((MarginLayoutParams) p);
        return new LayoutParams(p);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    private View childById(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getId() == id) return c;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int count = getChildCount();
        int wMode = MeasureSpec.getMode(widthSpec);
        int hMode = MeasureSpec.getMode(heightSpec);
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        // First pass: measure children that do not depend on their constraints.
        for (int i = 0; i < count; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int cw = lp.width == LayoutParams.MATCH_CONSTRAINT
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int ch = lp.height == LayoutParams.MATCH_CONSTRAINT
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
            c.measure(cw, ch);
        }
        if (wMode == MeasureSpec.UNSPECIFIED || wMode == MeasureSpec.AT_MOST) {
            int content = getPaddingLeft() + getPaddingRight();
            for (int i = 0; i < count; i++) {
                View c = getChildAt(i);
                if (c.getVisibility() == GONE) continue;
                LayoutParams lp = (LayoutParams) c.getLayoutParams();
                content = Math.max(content, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + c.getMeasuredWidth());
            }
            width = wMode == MeasureSpec.AT_MOST ? Math.min(width, content) : content;
        }
        solve(true, width);
        for (int i = 0; i < count; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            if (lp.width == LayoutParams.MATCH_CONSTRAINT || lp.dimensionRatioValue > 0) {
                c.measure(MeasureSpec.makeMeasureSpec(lp.resolvedRight - lp.resolvedLeft, MeasureSpec.EXACTLY),
                        lp.height == LayoutParams.MATCH_CONSTRAINT
                                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                                : getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
            }
        }
        if (hMode == MeasureSpec.UNSPECIFIED || hMode == MeasureSpec.AT_MOST) {
            int content = getPaddingTop() + getPaddingBottom();
            for (int i = 0; i < count; i++) {
                View c = getChildAt(i);
                if (c.getVisibility() == GONE) continue;
                LayoutParams lp = (LayoutParams) c.getLayoutParams();
                content = Math.max(content, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + c.getMeasuredHeight());
            }
            height = hMode == MeasureSpec.AT_MOST ? Math.min(height, content) : content;
        }
        solve(false, height);
        for (int i = 0; i < count; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int w = lp.resolvedRight - lp.resolvedLeft;
            int h = lp.resolvedBottom - lp.resolvedTop;
            if (c.getMeasuredWidth() != w || c.getMeasuredHeight() != h) {
                c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightSpec));
    }

    /** Resolves one axis for all children; results go to the resolved* fields of their LayoutParams. */
    private void solve(boolean horizontal, int parentSize) {
        int count = getChildCount();
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        boolean[] done = new boolean[count];
        if (horizontal) {
            for (int i = 0; i < count; i++) {
                ((LayoutParams) getChildAt(i).getLayoutParams()).resolvedPass = 0;
            }
        }
        int remaining = count;
        int padStart = horizontal ? getPaddingLeft() : getPaddingTop();
        int padEnd = parentSize - (horizontal ? getPaddingRight() : getPaddingBottom());
        // Each pass resolves the children whose anchors are resolved; later passes ignore unresolved anchors.
        for (int pass = 0; remaining > 0 && pass <= count + 1; pass++) {
            boolean lastResort = pass > count;
            boolean progress = false;
            for (int i = 0; i < count; i++) {
                if (done[i]) continue;
                View c = getChildAt(i);
                LayoutParams lp = (LayoutParams) c.getLayoutParams();
                int[] first = horizontal ? lp.leftAnchor(rtl) : new int[] {lp.topToTop, lp.topToBottom};
                int[] second = horizontal ? lp.rightAnchor(rtl) : new int[] {lp.bottomToBottom, lp.bottomToTop};
                Integer a = anchor(first[0], first[1], horizontal, padStart, padEnd, true, lastResort);
                Integer b = anchor(second[0], second[1], horizontal, padStart, padEnd, false, lastResort);
                if (a == null && (first[0] != LayoutParams.UNSET || first[1] != LayoutParams.UNSET) && !lastResort) continue;
                if (b == null && (second[0] != LayoutParams.UNSET || second[1] != LayoutParams.UNSET) && !lastResort) continue;
                boolean gone = c.getVisibility() == GONE;
                int m1 = gone ? 0 : (horizontal ? lp.leftMargin : lp.topMargin);
                int m2 = gone ? 0 : (horizontal ? lp.rightMargin : lp.bottomMargin);
                int dim = horizontal ? lp.width : lp.height;
                int size;
                if (gone) {
                    size = 0;
                } else if (dim == LayoutParams.MATCH_PARENT) {
                    size = padEnd - padStart - m1 - m2;
                    a = padStart;
                    b = padEnd;
                } else if (dim == LayoutParams.MATCH_CONSTRAINT) {
                    int space = (a != null && b != null ? b - a : padEnd - padStart) - m1 - m2;
                    float percent = horizontal ? lp.matchConstraintPercentWidth : lp.matchConstraintPercentHeight;
                    int defaultMode = horizontal ? lp.matchConstraintDefaultWidth : lp.matchConstraintDefaultHeight;
                    if (defaultMode == LayoutParams.MATCH_CONSTRAINT_PERCENT) {
                        space = (int) ((padEnd - padStart) * percent);
                    } else if (defaultMode == LayoutParams.MATCH_CONSTRAINT_WRAP) {
                        space = Math.min(space, horizontal ? c.getMeasuredWidth() : c.getMeasuredHeight());
                    }
                    size = Math.max(0, space);
                    if (lp.dimensionRatioValue > 0 && ratioApplies(lp, horizontal)) {
                        size = horizontal ? (int) (c.getMeasuredHeight() * lp.dimensionRatioValue)
                                : (int) ((lp.resolvedRight - lp.resolvedLeft) / lp.dimensionRatioValue);
                    }
                } else {
                    size = horizontal ? c.getMeasuredWidth() : c.getMeasuredHeight();
                }
                int start;
                float bias = horizontal ? (rtl ? 1f - lp.horizontalBias : lp.horizontalBias) : lp.verticalBias;
                if (a != null && b != null) {
                    start = a + m1 + (int) ((b - m2 - a - m1 - size) * bias);
                } else if (a != null) {
                    start = a + m1;
                } else if (b != null) {
                    start = b - m2 - size;
                } else {
                    start = padStart + m1;
                }
                if (horizontal) {
                    lp.resolvedLeft = start;
                    lp.resolvedRight = start + size;
                } else {
                    lp.resolvedTop = start;
                    lp.resolvedBottom = start + size;
                }
                lp.resolvedPass = horizontal ? 1 : 2;
                done[i] = true;
                remaining--;
                progress = true;
            }
            if (!progress && !lastResort) {
                pass = count; // jump to the last-resort pass
            }
        }
    }

    /** Height from width (or width from height) only applies on the axis that is 0dp. */
    private static boolean ratioApplies(LayoutParams lp, boolean horizontal) {
        if (lp.width == LayoutParams.MATCH_CONSTRAINT && lp.height == LayoutParams.MATCH_CONSTRAINT) {
            // Both 0dp: the side named in the ratio ("W," or "H,") is computed; by default the height.
            return horizontal ? lp.dimensionRatioSide == 0 : lp.dimensionRatioSide != 0;
        }
        // Only one side is 0dp: that side follows the other.
        return true;
    }

    private Integer anchor(int toSame, int toOpposite, boolean horizontal, int padStart, int padEnd,
            boolean firstEdge, boolean lastResort) {
        if (toSame != LayoutParams.UNSET) {
            if (toSame == LayoutParams.PARENT_ID) return firstEdge ? padStart : padEnd;
            return siblingEdge(toSame, horizontal, firstEdge, lastResort);
        }
        if (toOpposite != LayoutParams.UNSET) {
            if (toOpposite == LayoutParams.PARENT_ID) return firstEdge ? padEnd : padStart;
            return siblingEdge(toOpposite, horizontal, !firstEdge, lastResort);
        }
        return null;
    }

    private Integer siblingEdge(int id, boolean horizontal, boolean startEdge, boolean lastResort) {
        View s = childById(id);
        if (s == null) return null;
        LayoutParams slp = (LayoutParams) s.getLayoutParams();
        boolean resolved = horizontal ? slp.resolvedPass >= 1 : slp.resolvedPass == 2;
        if (!resolved) return null;
        if (horizontal) return startEdge ? slp.resolvedLeft : slp.resolvedRight;
        return startEdge ? slp.resolvedTop : slp.resolvedBottom;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            c.layout(lp.resolvedLeft, lp.resolvedTop, lp.resolvedRight, lp.resolvedBottom);
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int MATCH_CONSTRAINT = 0;
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;
        public static final int MATCH_CONSTRAINT_SPREAD = 0;
        public static final int MATCH_CONSTRAINT_WRAP = 1;
        public static final int MATCH_CONSTRAINT_PERCENT = 2;

        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToLeft = UNSET;
        public int rightToRight = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        public int startToEnd = UNSET;
        public int startToStart = UNSET;
        public int endToStart = UNSET;
        public int endToEnd = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;
        public String dimensionRatio = null;
        public int matchConstraintDefaultWidth = MATCH_CONSTRAINT_SPREAD;
        public int matchConstraintDefaultHeight = MATCH_CONSTRAINT_SPREAD;
        public float matchConstraintPercentWidth = 1f;
        public float matchConstraintPercentHeight = 1f;
        /**
         * These two flags are never read by the solver here, while the library uses them to keep a
         * wrap_content child from growing past its constraints.
         */
        public boolean constrainedWidth;
        public boolean constrainedHeight;

        float dimensionRatioValue;
        int dimensionRatioSide = -1;
        int resolvedLeft, resolvedTop, resolvedRight, resolvedBottom;
        /** 0 before this measure pass, 1 once placed horizontally, 2 once placed vertically too. */
        int resolvedPass;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.MarginLayoutParams) source);
            leftToLeft = source.leftToLeft;
            leftToRight = source.leftToRight;
            rightToLeft = source.rightToLeft;
            rightToRight = source.rightToRight;
            topToTop = source.topToTop;
            topToBottom = source.topToBottom;
            bottomToTop = source.bottomToTop;
            bottomToBottom = source.bottomToBottom;
            startToEnd = source.startToEnd;
            startToStart = source.startToStart;
            endToStart = source.endToStart;
            endToEnd = source.endToEnd;
            horizontalBias = source.horizontalBias;
            verticalBias = source.verticalBias;
            setDimensionRatio(source.dimensionRatio);
            matchConstraintDefaultWidth = source.matchConstraintDefaultWidth;
            matchConstraintDefaultHeight = source.matchConstraintDefaultHeight;
            matchConstraintPercentWidth = source.matchConstraintPercentWidth;
            matchConstraintPercentHeight = source.matchConstraintPercentHeight;
            constrainedWidth = source.constrainedWidth;
            constrainedHeight = source.constrainedHeight;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs == null) return;
            // Attributes are matched by local name, so the namespace URI the XML was compiled with
            // does not matter.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                // The prefix check also skips layout_constrainedWidth and
                // layout_constrainedHeight, whose names do not start with layout_constraint, so
                // unlike the library this stub never sets constrainedWidth or constrainedHeight
                // from XML.
                if (name == null || !name.startsWith("layout_constraint")) continue;
                switch (name) {
                    case "layout_constraintLeft_toLeftOf": leftToLeft = ref(attrs, i); break;
                    case "layout_constraintLeft_toRightOf": leftToRight = ref(attrs, i); break;
                    case "layout_constraintRight_toLeftOf": rightToLeft = ref(attrs, i); break;
                    case "layout_constraintRight_toRightOf": rightToRight = ref(attrs, i); break;
                    case "layout_constraintTop_toTopOf": topToTop = ref(attrs, i); break;
                    case "layout_constraintTop_toBottomOf": topToBottom = ref(attrs, i); break;
                    case "layout_constraintBottom_toTopOf": bottomToTop = ref(attrs, i); break;
                    case "layout_constraintBottom_toBottomOf": bottomToBottom = ref(attrs, i); break;
                    case "layout_constraintStart_toEndOf": startToEnd = ref(attrs, i); break;
                    case "layout_constraintStart_toStartOf": startToStart = ref(attrs, i); break;
                    case "layout_constraintEnd_toStartOf": endToStart = ref(attrs, i); break;
                    case "layout_constraintEnd_toEndOf": endToEnd = ref(attrs, i); break;
                    case "layout_constraintHorizontal_bias": horizontalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    case "layout_constraintVertical_bias": verticalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    case "layout_constraintDimensionRatio": setDimensionRatio(attrs.getAttributeValue(i)); break;
                    case "layout_constraintWidth_default": matchConstraintDefaultWidth = attrs.getAttributeIntValue(i, MATCH_CONSTRAINT_SPREAD); break;
                    case "layout_constraintHeight_default": matchConstraintDefaultHeight = attrs.getAttributeIntValue(i, MATCH_CONSTRAINT_SPREAD); break;
                    case "layout_constraintWidth_percent":
                        matchConstraintPercentWidth = attrs.getAttributeFloatValue(i, 1f);
                        matchConstraintDefaultWidth = MATCH_CONSTRAINT_PERCENT;
                        break;
                    case "layout_constraintHeight_percent":
                        matchConstraintPercentHeight = attrs.getAttributeFloatValue(i, 1f);
                        matchConstraintDefaultHeight = MATCH_CONSTRAINT_PERCENT;
                        break;
                    default:
                        break;
                }
            }
        }

        /** A reference attribute: "parent" (enum value 0) or a view id. */
        private static int ref(AttributeSet attrs, int index) {
            int id = attrs.getAttributeResourceValue(index, UNSET);
            if (id != UNSET && id != 0) return id;
            String raw = attrs.getAttributeValue(index);
            if (raw == null) return UNSET;
            if ("parent".equals(raw)) return PARENT_ID;
            return attrs.getAttributeIntValue(index, UNSET);
        }

        private void setDimensionRatio(String ratio) {
            dimensionRatio = ratio;
            dimensionRatioValue = 0f;
            dimensionRatioSide = -1;
            if (ratio == null || ratio.isEmpty()) return;
            String r = ratio;
            int comma = r.indexOf(',');
            if (comma > 0) {
                String side = r.substring(0, comma).trim();
                dimensionRatioSide = side.equalsIgnoreCase("W") ? 0 : side.equalsIgnoreCase("H") ? 1 : -1;
                r = r.substring(comma + 1);
            }
            try {
                int colon = r.indexOf(':');
                dimensionRatioValue = colon >= 0
                        ? Float.parseFloat(r.substring(0, colon).trim()) / Float.parseFloat(r.substring(colon + 1).trim())
                        : Float.parseFloat(r.trim());
            } catch (NumberFormatException e) {
                dimensionRatioValue = 0f;
            }
        }

        int[] leftAnchor(boolean rtl) {
            int same = leftToLeft, opposite = leftToRight;
            int s = rtl ? endToEnd : startToStart;
            int o = rtl ? endToStart : startToEnd;
            if (s != UNSET) same = s;
            if (o != UNSET) opposite = o;
            return new int[] {same, opposite};
        }

        int[] rightAnchor(boolean rtl) {
            int same = rightToRight, opposite = rightToLeft;
            int s = rtl ? startToStart : endToEnd;
            int o = rtl ? startToEnd : endToStart;
            if (s != UNSET) same = s;
            if (o != UNSET) opposite = o;
            return new int[] {same, opposite};
        }

        /**
         * Only re-parses dimensionRatio here; the library's validate also recomputes the internal
         * state its solver reads from these params.
         */
        public void validate() {
            setDimensionRatio(dimensionRatio);
        }
    }
}
