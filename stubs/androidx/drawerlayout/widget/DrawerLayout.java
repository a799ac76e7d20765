// Stand-in for androidx.drawerlayout.widget.DrawerLayout (AndroidX DrawerLayout): a layout whose
// children with a start/end layout_gravity are drawers that open over the content with a scrim.
// Opening and closing are immediate (no slide animation).
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;
    public static final int LOCK_MODE_UNDEFINED = 3;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final List<DrawerListener> mListeners = new ArrayList<>();
    private int mScrimColor = 0x99000000;
    private int mLockModeStart = LOCK_MODE_UNDEFINED;
    private int mLockModeEnd = LOCK_MODE_UNDEFINED;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isDrawerView(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int absGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        return (absGravity & (Gravity.LEFT | Gravity.RIGHT)) != 0;
    }

    private boolean isStartDrawer(View drawer) {
        int gravity = ((LayoutParams) drawer.getLayoutParams()).gravity;
        return (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.LEFT) != 0;
    }

    @Override
    public void onViewAdded(View child) {
        // Unlike the real DrawerLayout, which keeps closed drawers laid out off screen, this stub
        // hides them with GONE, so visibility is the open state here.
        super.onViewAdded(child);
        // Drawers start closed.
        if (isDrawerView(child)) child.setVisibility(GONE);
    }

    public void addDrawerListener(DrawerListener listener) {
        mListeners.add(listener);
    }

    public void removeDrawerListener(DrawerListener listener) {
        mListeners.remove(listener);
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    public void setDrawerLockMode(int lockMode, View drawerView) {
        if (isStartDrawer(drawerView)) mLockModeStart = lockMode;
        else mLockModeEnd = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) closeDrawer(drawerView, false);
        else if (lockMode == LOCK_MODE_LOCKED_OPEN) openDrawer(drawerView, false);
    }

    public int getDrawerLockMode(View drawerView) {
        int mode = isStartDrawer(drawerView) ? mLockModeStart : mLockModeEnd;
        return mode == LOCK_MODE_UNDEFINED ? LOCK_MODE_UNLOCKED : mode;
    }

    public boolean isDrawerOpen(View drawer) {
        return isDrawerView(drawer) && drawer.getVisibility() == VISIBLE;
    }

    public boolean isDrawerVisible(View drawer) {
        // The real class reports a drawer visible while any part of it is on screen, mid-slide
        // included; with no slide in this stub, it equals isDrawerOpen.
        return isDrawerOpen(drawer);
    }

    public void openDrawer(View drawerView) {
        openDrawer(drawerView, true);
    }

    public void openDrawer(View drawerView, boolean animate) {
        if (!isDrawerView(drawerView)) {
            throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        }
        if (drawerView.getVisibility() == VISIBLE) return;
        drawerView.setVisibility(VISIBLE);
        invalidate();
        // Listeners get one slide call at offset 1 and never onDrawerStateChanged, unlike the real
        // class, which reports each step of the slide and every state change.
        for (DrawerListener l : new ArrayList<>(mListeners)) {
            l.onDrawerSlide(drawerView, 1f);
            l.onDrawerOpened(drawerView);
        }
    }

    public void closeDrawer(View drawerView) {
        closeDrawer(drawerView, true);
    }

    public void closeDrawer(View drawerView, boolean animate) {
        if (!isDrawerView(drawerView)) {
            throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        }
        if (drawerView.getVisibility() != VISIBLE) return;
        drawerView.setVisibility(GONE);
        invalidate();
        for (DrawerListener l : new ArrayList<>(mListeners)) {
            l.onDrawerSlide(drawerView, 0f);
            l.onDrawerClosed(drawerView);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View openDrawer = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && child.getVisibility() == VISIBLE) openDrawer = child;
        }
        if (openDrawer == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // Content first, then the scrim, then the open drawer above it.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isDrawerView(child)) drawChild(canvas, child, getDrawingTime());
        }
        canvas.drawColor(mScrimColor);
        drawChild(canvas, openDrawer, getDrawingTime());
    }
}
