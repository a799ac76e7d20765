// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView library): stacks the
// items of a RecyclerView in one row or column (or in rows of spans for GridLayoutManager), optionally from the
// end, and scrolls along that axis.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    int mOrientation = VERTICAL;
    boolean mReverseLayout;
    boolean mStackFromEnd;
    /** Items per line; 1 here, the span count in GridLayoutManager. */
    int mSpans = 1;
    /** Start offset of every line along the scrolling axis, plus the total extent at the end. */
    private int[] mLineStarts = new int[1];
    private int mPendingOffset = INVALID_OFFSET;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        setReverseLayout(reverseLayout);
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // AndroidX reads orientation, reverseLayout and stackFromEnd from the XML attributes; this
        // stub ignores them and always builds a vertical, unreversed layout.
        this(context, VERTICAL, false);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
        requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setReverseLayout(boolean reverseLayout) {
        mReverseLayout = reverseLayout;
        requestLayout();
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        // Only stored and followed by a layout request: layoutChildren never reads it, whereas in
        // AndroidX it makes the content fill from the end of the list.
        mStackFromEnd = stackFromEnd;
        requestLayout();
    }

    public boolean getStackFromEnd() {
        return mStackFromEnd;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private boolean vertical() {
        return mOrientation == VERTICAL;
    }

    /** Layout runs from the end when reversed, or for a horizontal list in right-to-left layout. */
    private boolean fromEnd() {
        boolean rtl = !vertical() && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        return mReverseLayout != rtl;
    }

    @Override
    int[] measureContent(RecyclerView rv, int widthSpec, int heightSpec) {
        int hPad = rv.getPaddingLeft() + rv.getPaddingRight();
        int vPad = rv.getPaddingTop() + rv.getPaddingBottom();
        int crossSpec = vertical() ? widthSpec : heightSpec;
        int crossPad = vertical() ? hPad : vPad;
        // Across the scrolling axis each span gets an equal share when there is more than one.
        int spanSpec = crossSpec;
        if (mSpans > 1 && View.MeasureSpec.getMode(crossSpec) != View.MeasureSpec.UNSPECIFIED) {
            int share = Math.max(0, View.MeasureSpec.getSize(crossSpec) - crossPad) / mSpans;
            spanSpec = View.MeasureSpec.makeMeasureSpec(share, View.MeasureSpec.EXACTLY);
            crossPad = 0;
        }
        int count = rv.mHolders.size();
        int lines = (count + mSpans - 1) / mSpans;
        mLineStarts = new int[lines + 1];
        int main = 0;
        int cross = 0;
        for (int line = 0; line < lines; line++) {
            int lineMain = 0;
            int lineCross = 0;
            for (int i = line * mSpans; i < Math.min(count, (line + 1) * mSpans); i++) {
                View child = rv.mHolders.get(i).itemView;
                if (child.getVisibility() == View.GONE) continue;
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int hMargins = lp.leftMargin + lp.rightMargin;
                int vMargins = lp.topMargin + lp.bottomMargin;
                int cw, ch;
                if (vertical()) {
                    cw = childSpec(spanSpec, crossPad + hMargins, lp.width, false);
                    ch = childSpec(heightSpec, vPad + vMargins, lp.height, true);
                } else {
                    cw = childSpec(widthSpec, hPad + hMargins, lp.width, true);
                    ch = childSpec(spanSpec, crossPad + vMargins, lp.height, false);
                }
                child.measure(cw, ch);
                int w = child.getMeasuredWidth() + hMargins;
                int h = child.getMeasuredHeight() + vMargins;
                lineMain = Math.max(lineMain, vertical() ? h : w);
                lineCross += vertical() ? w : h;
            }
            mLineStarts[line] = main;
            main += lineMain;
            cross = Math.max(cross, lineCross);
        }
        mLineStarts[lines] = main;
        return vertical() ? new int[] {cross, main} : new int[] {main, cross};
    }

    @Override
    void layoutChildren(RecyclerView rv) {
        int count = rv.mHolders.size();
        if (mLineStarts.length != (count + mSpans - 1) / mSpans + 1) {
            // Data changed since the last measure pass: measure again with the current size.
            measureContent(rv, View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        }
        if (mPendingOffset != INVALID_OFFSET && mPendingScrollPosition != RecyclerView.NO_POSITION) {
            mScrollOffset = offsetOfPosition(rv, mPendingScrollPosition) - mPendingOffset;
            mPendingScrollPosition = RecyclerView.NO_POSITION;
            mPendingOffset = INVALID_OFFSET;
        }
        clampOffset(rv);
        int left = rv.getPaddingLeft();
        int top = rv.getPaddingTop();
        int right = rv.getWidth() - rv.getPaddingRight();
        int bottom = rv.getHeight() - rv.getPaddingBottom();
        int crossSpan = mSpans > 1 ? ((vertical() ? right - left : bottom - top) / mSpans) : 0;
        boolean rtl = rv.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        boolean fromEnd = fromEnd();
        for (int i = 0; i < count; i++) {
            View child = rv.mHolders.get(i).itemView;
            if (child.getVisibility() == View.GONE) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int line = i / mSpans;
            int span = i % mSpans;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int lineStart = mLineStarts[line] - mScrollOffset;
            int l, t;
            if (vertical()) {
                int crossStart = span * crossSpan;
                l = rtl ? right - crossStart - lp.rightMargin - w : left + crossStart + lp.leftMargin;
                t = fromEnd ? bottom - lineStart - lp.bottomMargin - h : top + lineStart + lp.topMargin;
            } else {
                int crossStart = span * crossSpan;
                t = top + crossStart + lp.topMargin;
                l = fromEnd ? right - lineStart - lp.rightMargin - w : left + lineStart + lp.leftMargin;
            }
            child.layout(l, t, l + w, t + h);
        }
    }

    @Override
    int contentExtent(RecyclerView rv) {
        return mLineStarts[mLineStarts.length - 1];
    }

    @Override
    int offsetOfPosition(RecyclerView rv, int position) {
        int line = Math.max(0, position) / mSpans;
        return mLineStarts[Math.min(line, mLineStarts.length - 1)];
    }

    @Override
    int scrollBy(int delta) {
        // Laid out from the end, a positive scroll moves towards lower offsets.
        return fromEnd() ? -super.scrollBy(-delta) : super.scrollBy(delta);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingScrollPosition = position;
        mPendingOffset = offset;
        requestLayout();
    }

    private boolean isVisible(View child, boolean completely) {
        RecyclerView rv = mRecyclerView;
        int start = vertical() ? rv.getPaddingTop() : rv.getPaddingLeft();
        int end = vertical() ? rv.getHeight() - rv.getPaddingBottom() : rv.getWidth() - rv.getPaddingRight();
        int cs = vertical() ? child.getTop() : child.getLeft();
        int ce = vertical() ? child.getBottom() : child.getRight();
        return completely ? cs >= start && ce <= end : ce > start && cs < end;
    }

    private int findVisible(boolean first, boolean completely) {
        if (mRecyclerView == null) return RecyclerView.NO_POSITION;
        int count = mRecyclerView.mHolders.size();
        for (int k = 0; k < count; k++) {
            int i = first ? k : count - 1 - k;
            View child = mRecyclerView.mHolders.get(i).itemView;
            if (child.getVisibility() != View.GONE && isVisible(child, completely)) return i;
        }
        return RecyclerView.NO_POSITION;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }
}
