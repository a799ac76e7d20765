// Stand-in for androidx.recyclerview.widget.ItemTouchHelper (AndroidX RecyclerView library): drag (after a long
// press) and swipe of RecyclerView items, driven by a Callback. The Callback's getMovementFlags/onMove/onSwiped
// have no-movement defaults here instead of being abstract.
package androidx.recyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelper extends RecyclerView.ItemDecoration {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;
    static final int DIRECTION_FLAG_COUNT = 8;
    private static final int ACTION_MODE_IDLE_MASK = (1 << DIRECTION_FLAG_COUNT) - 1;
    static final int ACTION_MODE_SWIPE_MASK = ACTION_MODE_IDLE_MASK << DIRECTION_FLAG_COUNT;
    static final int ACTION_MODE_DRAG_MASK = ACTION_MODE_SWIPE_MASK << DIRECTION_FLAG_COUNT;

    final Callback mCallback;
    RecyclerView mRecyclerView;
    RecyclerView.ViewHolder mSelected;
    int mActionState = ACTION_STATE_IDLE;
    private float mInitialTouchX, mInitialTouchY, mDx, mDy;
    private int mSelectedStartX, mSelectedStartY;
    private int mSlop;
    private GestureDetector mGestureDetector;
    /** The holder whose release animation runs, with its current offset. */
    private RecyclerView.ViewHolder mRecovering;
    private int mRecoverState;
    private float mRecoverX, mRecoverY;

    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetector.onTouchEvent(e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mInitialTouchX = e.getX();
                mInitialTouchY = e.getY();
            } else if (action == MotionEvent.ACTION_MOVE && mSelected == null) {
                checkSwipe(e);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (mSelected != null) select(null, ACTION_STATE_IDLE);
            }
            return mSelected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetector.onTouchEvent(e);
            if (mSelected == null) return;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    updateDxDy(e);
                    if (mActionState == ACTION_STATE_DRAG) moveIfNecessary();
                    mRecyclerView.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    updateDxDy(e);
                    if (mActionState == ACTION_STATE_SWIPE) {
                        int dir = swipeDirection();
                        if (dir != 0) {
                            RecyclerView.ViewHolder swiped = mSelected;
                            select(null, ACTION_STATE_IDLE);
                            // AndroidX first animates a swiped item out of the list and calls
                            // onSwiped when that animation ends; here onSwiped runs at once while
                            // the item animates back to its place, and clearView follows after
                            // that animation.
                            mCallback.onSwiped(swiped, dir);
                            return;
                        }
                    }
                    select(null, ACTION_STATE_IDLE);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    select(null, ACTION_STATE_IDLE);
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            if (disallowIntercept && mSelected != null) select(null, ACTION_STATE_IDLE);
        }
    };

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) return;
        if (mRecyclerView != null) {
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnItemTouchListener(mOnItemTouchListener);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            mSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if (mSelected != null || !mCallback.isLongPressDragEnabled()) return;
                    View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child == null) return;
                    RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                    if (vh != null && hasFlag(vh, ACTION_STATE_DRAG)) {
                        mInitialTouchX = e.getX();
                        mInitialTouchY = e.getY();
                        mDx = mDy = 0;
                        select(vh, ACTION_STATE_DRAG);
                    }
                }
            });
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(mOnItemTouchListener);
        }
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // AndroidX also refuses, and logs an error for, a holder whose movement flags allow no
        // drag; this stub starts the drag whatever getMovementFlags returns.
        if (mRecyclerView == null || viewHolder.itemView.getParent() != mRecyclerView) return;
        mDx = mDy = 0;
        select(viewHolder, ACTION_STATE_DRAG);
    }

    public void startSwipe(RecyclerView.ViewHolder viewHolder) {
        // As in startDrag, no swipe flag is required here, unlike AndroidX, which refuses a holder
        // without one.
        if (mRecyclerView == null || viewHolder.itemView.getParent() != mRecyclerView) return;
        mDx = mDy = 0;
        select(viewHolder, ACTION_STATE_SWIPE);
    }

    private boolean hasFlag(RecyclerView.ViewHolder vh, int actionState) {
        int flags = mCallback.getAbsoluteMovementFlags(mRecyclerView, vh);
        return (flags & (ACTION_MODE_IDLE_MASK << (actionState * DIRECTION_FLAG_COUNT))) != 0;
    }

    private int directionFlags(RecyclerView.ViewHolder vh, int actionState) {
        int flags = mCallback.getAbsoluteMovementFlags(mRecyclerView, vh);
        return (flags >> (actionState * DIRECTION_FLAG_COUNT)) & ACTION_MODE_IDLE_MASK;
    }

    private void checkSwipe(MotionEvent e) {
        if (!mCallback.isItemViewSwipeEnabled()) return;
        float dx = e.getX() - mInitialTouchX;
        float dy = e.getY() - mInitialTouchY;
        // AndroidX also declines to start a swipe while the RecyclerView is being drag-scrolled,
        // or when the larger movement runs along an axis the layout manager can scroll; this stub
        // checks neither, so on a vertical list a mostly vertical move can start an UP or DOWN
        // swipe.
        if (Math.abs(dx) < mSlop && Math.abs(dy) < mSlop) return;
        View child = mRecyclerView.findChildViewUnder(mInitialTouchX, mInitialTouchY);
        if (child == null) return;
        RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
        if (vh == null) return;
        int dirs = directionFlags(vh, ACTION_STATE_SWIPE);
        boolean horizontal = Math.abs(dx) > Math.abs(dy);
        boolean allowed = horizontal
                ? (dx < 0 ? (dirs & LEFT) != 0 : (dirs & RIGHT) != 0)
                : (dy < 0 ? (dirs & UP) != 0 : (dirs & DOWN) != 0);
        if (allowed) {
            mDx = mDy = 0;
            mInitialTouchX = e.getX();
            mInitialTouchY = e.getY();
            select(vh, ACTION_STATE_SWIPE);
        }
    }

    private void updateDxDy(MotionEvent e) {
        int dirs = directionFlags(mSelected, mActionState);
        float dx = e.getX() - mInitialTouchX;
        float dy = e.getY() - mInitialTouchY;
        mDx = (dirs & (LEFT | RIGHT)) == 0 ? 0 : ((dirs & LEFT) == 0 ? Math.max(0, dx) : (dirs & RIGHT) == 0 ? Math.min(0, dx) : dx);
        mDy = (dirs & (UP | DOWN)) == 0 ? 0 : ((dirs & UP) == 0 ? Math.max(0, dy) : (dirs & DOWN) == 0 ? Math.min(0, dy) : dy);
    }

    private float selectedDx() {
        return mSelectedStartX + mDx - mSelected.itemView.getLeft();
    }

    private float selectedDy() {
        return mSelectedStartY + mDy - mSelected.itemView.getTop();
    }

    private int swipeDirection() {
        View view = mSelected.itemView;
        int dirs = directionFlags(mSelected, ACTION_STATE_SWIPE);
        // Only distance counts here; AndroidX also completes a swipe on a fast enough fling in an
        // allowed direction (getSwipeEscapeVelocity, getSwipeVelocityThreshold), which this
        // Callback does not offer.
        if (Math.abs(mDx) >= view.getWidth() * mCallback.getSwipeThreshold(mSelected) && mDx != 0) {
            int dir = mDx < 0 ? LEFT : RIGHT;
            if ((dirs & dir) != 0) return dir;
        }
        if (Math.abs(mDy) >= view.getHeight() * mCallback.getSwipeThreshold(mSelected) && mDy != 0) {
            int dir = mDy < 0 ? UP : DOWN;
            if ((dirs & dir) != 0) return dir;
        }
        return 0;
    }

    private void moveIfNecessary() {
        // Until the list is laid out again the children still stand where they stood before the last move.
        if (mRecyclerView.isLayoutRequested()) return;
        View view = mSelected.itemView;
        float cx = view.getLeft() + selectedDx() + view.getWidth() / 2f;
        float cy = view.getTop() + selectedDy() + view.getHeight() / 2f;
        // AndroidX picks the target among items the dragged one overlaps past getMoveThreshold
        // (through chooseDropTarget) and auto-scrolls near the edges; here the target is the first
        // child whose bounds contain the dragged item's centre, getMoveThreshold is never read and
        // nothing scrolls at the edges.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View other = mRecyclerView.getChildAt(i);
            if (other == view) continue;
            if (cx >= other.getLeft() && cx <= other.getRight() && cy >= other.getTop() && cy <= other.getBottom()) {
                RecyclerView.ViewHolder target = mRecyclerView.getChildViewHolder(other);
                if (target == null || !mCallback.canDropOver(mRecyclerView, mSelected, target)) return;
                int from = mSelected.getAbsoluteAdapterPosition();
                int to = target.getAbsoluteAdapterPosition();
                if (mCallback.onMove(mRecyclerView, mSelected, target)) {
                    mCallback.onMoved(mRecyclerView, mSelected, from, target, to, (int) cx, (int) cy);
                }
                return;
            }
        }
    }

    void select(RecyclerView.ViewHolder selected, int actionState) {
        if (selected == mSelected && actionState == mActionState) return;
        RecyclerView.ViewHolder previous = mSelected;
        int previousState = mActionState;
        if (previous != null) {
            recover(previous, previousState, selectedDx(), selectedDy());
        }
        mSelected = selected;
        mActionState = actionState;
        if (selected != null) {
            mSelectedStartX = selected.itemView.getLeft();
            mSelectedStartY = selected.itemView.getTop();
            if (mRecyclerView.getParent() != null) {
                mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        mCallback.onSelectedChanged(mSelected, mActionState);
        mRecyclerView.invalidate();
    }

    /** Animates a released item back to its place, then hands it to clearView. */
    private void recover(final RecyclerView.ViewHolder holder, int state, float fromX, float fromY) {
        mRecovering = holder;
        mRecoverState = state;
        mRecoverX = fromX;
        mRecoverY = fromY;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(mCallback.getAnimationDuration(mRecyclerView,
                state == ACTION_STATE_DRAG ? 8 : 4, 0, 0));
        final float startX = fromX, startY = fromY;
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            mRecoverX = startX * f;
            mRecoverY = startY * f;
            if (mRecyclerView != null) mRecyclerView.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mRecovering == holder) mRecovering = null;
                if (mRecyclerView != null) {
                    mCallback.clearView(mRecyclerView, holder);
                    mRecyclerView.invalidate();
                }
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mRecovering != null) {
            mCallback.onChildDraw(c, parent, mRecovering, mRecoverX, mRecoverY, mRecoverState, false);
        }
        if (mSelected != null) {
            mCallback.onChildDraw(c, parent, mSelected, selectedDx(), selectedDy(), mActionState, true);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mRecovering != null) {
            mCallback.onChildDrawOver(c, parent, mRecovering, mRecoverX, mRecoverY, mRecoverState, false);
        }
        if (mSelected != null) {
            mCallback.onChildDrawOver(c, parent, mSelected, selectedDx(), selectedDy(), mActionState, true);
        }
    }

    public abstract static class Callback {
        public static final int DEFAULT_DRAG_ANIMATION_DURATION = 200;
        public static final int DEFAULT_SWIPE_ANIMATION_DURATION = 250;
        private static final int RELATIVE_DIR_FLAGS = START | END
                | ((START | END) << DIRECTION_FLAG_COUNT)
                | ((START | END) << (2 * DIRECTION_FLAG_COUNT));

        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * DIRECTION_FLAG_COUNT);
        }

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        /** Allowed drag and swipe directions of an item; none unless overridden. */
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return 0;
        }

        /** Moves the dragged item over the target; nothing moves unless overridden. */
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target) {
            return false;
        }

        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            int masked = flags & RELATIVE_DIR_FLAGS;
            if (masked == 0) return flags;
            flags &= ~masked;
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                flags |= masked >> 2;
            } else {
                flags |= ((masked >> 1) & ~RELATIVE_DIR_FLAGS);
                flags |= ((masked >> 1) & RELATIVE_DIR_FLAGS) >> 2;
            }
            return flags;
        }

        final int getAbsoluteMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return convertToAbsoluteDirection(getMovementFlags(recyclerView, viewHolder),
                    recyclerView.getLayoutDirection());
        }

        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                RecyclerView.ViewHolder target) {
            return true;
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return .5f;
        }

        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
            return .5f;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // AndroidX scrolls to toPos only once the target's edge has reached the list's
            // padding, or hands the drop to a ViewDropHandler layout manager; this stub scrolls to
            // it after every move.
            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().scrollToPosition(toPos);
            }
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }

        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // AndroidX also raises an active item's elevation on API 21 and up, and its clearView
            // restores it; this stub only translates the view.
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx,
                float animateDy) {
            // AndroidX uses the RecyclerView item animator's move or remove duration when an
            // animator is set; this stub always returns these fixed defaults.
            return animationType == 8 ? DEFAULT_DRAG_ANIMATION_DURATION : DEFAULT_SWIPE_ANIMATION_DURATION;
        }
    }

    public abstract static class SimpleCallback extends Callback {
        private int mDefaultSwipeDirs;
        private int mDefaultDragDirs;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            mDefaultSwipeDirs = swipeDirs;
            mDefaultDragDirs = dragDirs;
        }

        public void setDefaultSwipeDirs(int defaultSwipeDirs) {
            mDefaultSwipeDirs = defaultSwipeDirs;
        }

        public void setDefaultDragDirs(int defaultDragDirs) {
            mDefaultDragDirs = defaultDragDirs;
        }

        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return mDefaultSwipeDirs;
        }

        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return mDefaultDragDirs;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(getDragDirs(recyclerView, viewHolder), getSwipeDirs(recyclerView, viewHolder));
        }
    }
}
