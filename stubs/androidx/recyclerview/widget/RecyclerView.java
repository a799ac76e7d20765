// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView library, not on Maven Central).
// A small working list container: every adapter item gets one bound ViewHolder whose view is a child of this
// ViewGroup; a LayoutManager measures and places the children and the list scrolls by touch drag. Holders are
// created for all items (no view recycling), which suits the short lists the app shows.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one bound ViewHolder per adapter item as a child view. setAdapter and the data observer
 * create, bind, attach and detach holders so that mHolders and the child order both follow adapter
 * order, and renumber resets positions after each change. A LayoutManager subclass measures and
 * places the children from its scroll offset, and touch drags and scrollBy move that offset
 * through LayoutManager.scrollBy. AndroidX creates holders only for the items on screen and
 * recycles them, but this stub keeps a child for every item and never reuses a holder.
 */
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    Adapter mAdapter;
    LayoutManager mLayout;
    boolean mHasFixedSize;
    int mScrollState = SCROLL_STATE_IDLE;
    /** Holders in adapter order; index == adapter position. */
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    final ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private OnItemTouchListener mInterceptingTouchListener;
    private final AdapterDataObserver mObserver = new RecyclerViewDataObserver();
    private final int mTouchSlop;
    private float mLastTouchX, mLastTouchY, mInitialTouchX, mInitialTouchY;
    private boolean mNestedScrollingEnabled = true;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setClipToPadding(true);
    }

    // ---- adapter ----

    public void setAdapter(Adapter adapter) {
        // This stub's setAdapter calls neither onDetachedFromRecyclerView on the old adapter nor
        // onAttachedToRecyclerView on the new one. AndroidX calls both of these hooks when the
        // adapter is swapped.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        removeAllHolders();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            rebuildAll();
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mHasFixedSize = hasFixedSize;
    }

    public boolean hasFixedSize() {
        return mHasFixedSize;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    @SuppressWarnings("unchecked")
    private ViewHolder createAndBind(int position) {
        int type = mAdapter.getItemViewType(position);
        ViewHolder holder = mAdapter.onCreateViewHolder(this, type);
        holder.mItemViewType = type;
        holder.mOwnerRecyclerView = this;
        holder.mBindingAdapter = mAdapter;
        holder.mPosition = position;
        if (mAdapter.hasStableIds()) {
            holder.mItemId = mAdapter.getItemId(position);
        }
        mAdapter.onBindViewHolder(holder, position);
        return holder;
    }

    private void attachHolder(ViewHolder holder, int index) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        LayoutParams rvLp;
        if (lp == null) {
            rvLp = generateDefaultLayoutParams();
        } else if (lp instanceof LayoutParams) {
            rvLp = (LayoutParams) lp;
        } else {
            rvLp = generateLayoutParams(lp);
        }
        rvLp.mViewHolder = holder;
        addViewInLayout(holder.itemView, index, rvLp, true);
        if (mAdapter != null) {
            mAdapter.onViewAttachedToWindow(holder);
        }
    }

    private void detachHolder(ViewHolder holder) {
        removeViewInLayout(holder.itemView);
        holder.mPosition = NO_POSITION;
        holder.mOwnerRecyclerView = null;
        if (mAdapter != null) {
            mAdapter.onViewDetachedFromWindow(holder);
            mAdapter.onViewRecycled(holder);
        }
    }

    private void removeAllHolders() {
        for (ViewHolder holder : new ArrayList<>(mHolders)) {
            detachHolder(holder);
        }
        mHolders.clear();
    }

    private void rebuildAll() {
        removeAllHolders();
        if (mAdapter == null) return;
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = createAndBind(i);
            mHolders.add(holder);
            attachHolder(holder, i);
        }
    }

    private void renumber() {
        for (int i = 0; i < mHolders.size(); i++) {
            mHolders.get(i).mPosition = i;
        }
    }

    private void dataChanged() {
        renumber();
        requestLayout();
        invalidate();
    }

    private class RecyclerViewDataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuildAll();
            dataChanged();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = positionStart; i < positionStart + itemCount && i < mHolders.size(); i++) {
                ViewHolder holder = mHolders.get(i);
                int type = mAdapter.getItemViewType(i);
                if (type != holder.mItemViewType) {
                    detachHolder(holder);
                    holder = createAndBind(i);
                    mHolders.set(i, holder);
                    attachHolder(holder, i);
                } else {
                    holder.mPosition = i;
                    // The payload is dropped here and the two-argument onBindViewHolder is called.
                    // AndroidX passes the collected payloads to the three-argument overload, which
                    // by default forwards to this one.
                    mAdapter.onBindViewHolder(holder, i);
                }
            }
            dataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                int position = positionStart + i;
                if (position > mHolders.size()) break;
                ViewHolder holder = createAndBind(position);
                mHolders.add(position, holder);
                attachHolder(holder, position);
            }
            dataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = 0; i < itemCount && positionStart < mHolders.size(); i++) {
                detachHolder(mHolders.remove(positionStart));
            }
            dataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (fromPosition < 0 || fromPosition >= mHolders.size()
                    || toPosition < 0 || toPosition >= mHolders.size()) {
                return;
            }
            ViewHolder holder = mHolders.remove(fromPosition);
            mHolders.add(toPosition, holder);
            // Keep the child order the same as the adapter order.
            removeViewInLayout(holder.itemView);
            addViewInLayout(holder.itemView, toPosition, holder.itemView.getLayoutParams(), true);
            dataChanged();
        }
    }

    // ---- holders ----

    public ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LayoutParams) {
            return ((LayoutParams) lp).mViewHolder;
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getAbsoluteAdapterPosition() : NO_POSITION;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getLayoutPosition() : NO_POSITION;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Any in-range position gives a holder, because every item has one in this stub. AndroidX
        // returns null for items that are not currently laid out.
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        mLayout.onMeasure(this, widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout != null) {
            mLayout.layoutChildren(this);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        if (mLayout != null) {
            return mLayout.generateDefaultLayoutParams();
        }
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    // ---- scrolling ----

    public void scrollToPosition(int position) {
        if (mLayout != null) {
            mLayout.scrollToPosition(position);
        }
    }

    public void smoothScrollToPosition(int position) {
        // This jumps at once through scrollToPosition. AndroidX instead delegates to the
        // LayoutManager's smoothScrollToPosition, which animates the scroll in layout managers
        // such as LinearLayoutManager.
        scrollToPosition(position);
    }

    public void scrollBy(int x, int y) {
        if (mLayout == null) return;
        int consumedX = mLayout.canScrollHorizontally() ? mLayout.scrollBy(x) : 0;
        int consumedY = mLayout.canScrollVertically() ? mLayout.scrollBy(y) : 0;
        if (consumedX != 0 || consumedY != 0) {
            requestLayout();
            for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                listener.onScrolled(this, consumedX, consumedY);
            }
        }
    }

    /** Hover-scroll direction of the vendor fork: 0 none, 1 towards the start, 2 towards the end. */
    int mHoverScrollDirection;

    public void setHoverScrollDirection(int direction) {
        mHoverScrollDirection = direction;
    }

    public int getHoverScrollDirection() {
        return mHoverScrollDirection;
    }

    /**
     * One hover-scroll step: scrolls a tenth of the list's extent in the hover direction. Returns
     * whether the list moved, i.e. whether another step should follow.
     */
    public boolean hoverScrollStep() {
        if (mLayout == null || mHoverScrollDirection == 0) return false;
        boolean vertical = mLayout.canScrollVertically();
        int step = Math.max(1, (vertical ? getHeight() : getWidth()) / 10);
        if (mHoverScrollDirection == 1) step = -step;
        int before = mLayout.mScrollOffset;
        scrollBy(vertical ? 0 : step, vertical ? step : 0);
        return mLayout.mScrollOffset != before;
    }

    public int getScrollState() {
        return mScrollState;
    }

    void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mNestedScrollingEnabled = enabled;
        super.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mNestedScrollingEnabled;
    }

    // ---- decorations and touch listeners ----

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);
        invalidate();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.remove(listener);
        if (mInterceptingTouchListener == listener) {
            mInterceptingTouchListener = null;
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDrawOver(c, this, new State());
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, new State());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mInterceptingTouchListener = null;
        }
        for (OnItemTouchListener listener : new ArrayList<>(mOnItemTouchListeners)) {
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                mInterceptingTouchListener = listener;
                return true;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = mLastTouchX = e.getX();
                mInitialTouchY = mLastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLayout != null && mScrollState != SCROLL_STATE_DRAGGING) {
                    float dx = e.getX() - mInitialTouchX;
                    float dy = e.getY() - mInitialTouchY;
                    if ((mLayout.canScrollVertically() && Math.abs(dy) > mTouchSlop)
                            || (mLayout.canScrollHorizontally() && Math.abs(dx) > mTouchSlop)) {
                        mLastTouchX = e.getX();
                        mLastTouchY = e.getY();
                        setScrollState(SCROLL_STATE_DRAGGING);
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mInterceptingTouchListener != null) {
            mInterceptingTouchListener.onTouchEvent(this, e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mInterceptingTouchListener = null;
            }
            return true;
        }
        if (mLayout == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = mLastTouchX = e.getX();
                mInitialTouchY = mLastTouchY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) (mLastTouchX - e.getX());
                int dy = (int) (mLastTouchY - e.getY());
                if (mScrollState != SCROLL_STATE_DRAGGING
                        && (Math.abs(e.getX() - mInitialTouchX) > mTouchSlop
                        || Math.abs(e.getY() - mInitialTouchY) > mTouchSlop)) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    mLastTouchX = e.getX();
                    mLastTouchY = e.getY();
                    scrollBy(dx, dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling: lifting the finger returns straight to idle, and
                // SCROLL_STATE_SETTLING is never set in this stub. AndroidX computes the release
                // velocity, flings and reports the settling state while the list coasts.
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
        return false;
    }

    // ---- nested types ----

    public static class State {
        public int getItemCount() {
            // This is always 0 in this stub. AndroidX's State.getItemCount reports the adapter's
            // item count for the current layout pass, so decorations that read it here see an
            // empty list.
            return 0;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = INVALID_TYPE;
        long mItemId = NO_ID;
        RecyclerView mOwnerRecyclerView;
        Adapter<? extends ViewHolder> mBindingAdapter;
        private boolean mIsRecyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        @Deprecated
        public final int getAdapterPosition() {
            return getBindingAdapterPosition();
        }

        public final int getBindingAdapterPosition() {
            return mOwnerRecyclerView == null ? NO_POSITION : mPosition;
        }

        public final int getAbsoluteAdapterPosition() {
            return getBindingAdapterPosition();
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final long getItemId() {
            return mItemId;
        }

        public final Adapter<? extends ViewHolder> getBindingAdapter() {
            return mBindingAdapter;
        }

        public final void setIsRecyclable(boolean recyclable) {
            mIsRecyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return mIsRecyclable;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + Integer.toHexString(hashCode())
                    + " position=" + mPosition + " type=" + mItemViewType + "}";
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public void onViewRecycled(VH holder) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeRemoved(positionStart, itemCount);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.MarginLayoutParams) source);
        }

        public int getViewAdapterPosition() {
            return mViewHolder != null ? mViewHolder.getBindingAdapterPosition() : NO_POSITION;
        }

        public int getViewLayoutPosition() {
            return mViewHolder != null ? mViewHolder.getLayoutPosition() : NO_POSITION;
        }
    }

    /**
     * Places the children of a RecyclerView. Subclasses implement {@link #layoutChildren}; measuring and
     * scrolling offsets are kept here.
     */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        /** Current scroll offset along the scrolling axis, in pixels. */
        int mScrollOffset;
        int mPendingScrollPosition = NO_POSITION;

        public abstract LayoutParams generateDefaultLayoutParams();

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        /** Measures the children and the RecyclerView. */
        void onMeasure(RecyclerView rv, int widthSpec, int heightSpec) {
            int[] content = measureContent(rv, widthSpec, heightSpec);
            int w = resolveSize(content[0] + rv.getPaddingLeft() + rv.getPaddingRight(), widthSpec);
            int h = resolveSize(content[1] + rv.getPaddingTop() + rv.getPaddingBottom(), heightSpec);
            rv.setMeasuredDimension(Math.max(w, rv.getSuggestedMinimumWidth()),
                    Math.max(h, rv.getSuggestedMinimumHeight()));
        }

        /** Measures every child; returns the content {width, height}. */
        abstract int[] measureContent(RecyclerView rv, int widthSpec, int heightSpec);

        /** Positions every child using {@link #mScrollOffset}. */
        abstract void layoutChildren(RecyclerView rv);

        /** Total content extent along the scrolling axis, known after layout. */
        abstract int contentExtent(RecyclerView rv);

        /** Offset at which the item at {@code position} starts along the scrolling axis. */
        abstract int offsetOfPosition(RecyclerView rv, int position);

        int viewportExtent(RecyclerView rv) {
            return canScrollHorizontally()
                    ? rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight()
                    : rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom();
        }

        /** Scrolls by {@code delta} pixels within the content; returns the distance consumed. */
        int scrollBy(int delta) {
            if (mRecyclerView == null) return 0;
            int max = Math.max(0, contentExtent(mRecyclerView) - viewportExtent(mRecyclerView));
            int target = Math.max(0, Math.min(max, mScrollOffset + delta));
            int consumed = target - mScrollOffset;
            mScrollOffset = target;
            return consumed;
        }

        void clampOffset(RecyclerView rv) {
            if (mPendingScrollPosition != NO_POSITION) {
                int start = offsetOfPosition(rv, mPendingScrollPosition);
                int extent = viewportExtent(rv);
                // Scroll the least distance that brings the item into view.
                int itemEnd = offsetOfPosition(rv, mPendingScrollPosition + 1);
                if (start < mScrollOffset) {
                    mScrollOffset = start;
                } else if (itemEnd > mScrollOffset + extent) {
                    mScrollOffset = itemEnd - extent;
                }
                mPendingScrollPosition = NO_POSITION;
            }
            int max = Math.max(0, contentExtent(rv) - viewportExtent(rv));
            mScrollOffset = Math.max(0, Math.min(max, mScrollOffset));
        }

        public void scrollToPosition(int position) {
            mPendingScrollPosition = position;
            requestLayout();
        }

        /**
         * This is the same instant jump with no animation. AndroidX layout managers such as
         * LinearLayoutManager run a smooth scroller here.
         */
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            scrollToPosition(position);
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }

        public int getChildCount() {
            return mRecyclerView != null ? mRecyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return mRecyclerView != null ? mRecyclerView.getChildAt(index) : null;
        }

        public int getItemCount() {
            return mRecyclerView != null ? mRecyclerView.mHolders.size() : 0;
        }

        public View findViewByPosition(int position) {
            if (mRecyclerView == null) return null;
            ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
            return holder != null ? holder.itemView : null;
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        }

        public int getWidth() {
            return mRecyclerView != null ? mRecyclerView.getWidth() : 0;
        }

        public int getHeight() {
            return mRecyclerView != null ? mRecyclerView.getHeight() : 0;
        }

        public int getLayoutDirection() {
            return mRecyclerView != null ? mRecyclerView.getLayoutDirection() : View.LAYOUT_DIRECTION_LTR;
        }

        /**
         * Measure spec for a child: along the scrolling axis a wrap_content child is unbounded, across it
         * the usual ViewGroup rules apply.
         */
        static int childSpec(int parentSpec, int padding, int childDimension, boolean scrollAxis) {
            if (!scrollAxis) {
                return ViewGroup.getChildMeasureSpec(parentSpec, padding, childDimension);
            }
            if (childDimension >= 0) {
                return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
            }
            int size = Math.max(0, View.MeasureSpec.getSize(parentSpec) - padding);
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT
                    && View.MeasureSpec.getMode(parentSpec) != View.MeasureSpec.UNSPECIFIED) {
                return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            }
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
