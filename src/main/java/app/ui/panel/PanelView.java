package app.ui.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A sliding panel (merged library view): a content view that slides out of sight and a menu view
 * that is rebuilt and slid back in.
 */
public class PanelView extends FrameLayout {
    public View contentView;
    public MenuView menuView;

    public PanelView(Context context) {
        this(context, null);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuView = new MenuView(context);
        addView(menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The panel's menu row. */
    public static class MenuView extends LinearLayout {
        public MenuView(Context context) {
            super(context);
        }

        /** Lays the menu items out again after they changed. */
        public void buildMenuView() {
            requestLayout();
            invalidate();
        }
    }
}
