/*
 * Base for activities that show a bottom popup panel over a see-through, edge-to-edge window.
 * onCreate makes both system bars transparent and clears their light appearance. It inflates the
 * fixed overlay layout, places the content panel at the bottom centre with a capped width, and
 * sends taps on the surrounding root to a click handler. On Android 15 and later the panel's
 * bottom padding follows the system bars inset. finish removes the dim and plays a slide-down
 * exit.
 */
package app.model.action;

import android.os.Build;
import android.os.Bundle;
import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ui.ClickHandler;
import app.ui.dialog.CompatActivity;
import app.util2.DisplayUtils;
import com.samsung.android.wonderland.wallpaper.R;

public abstract class BaseOverlayActivity extends CompatActivity {
    /**
     * Content panel looked up after setContentView; it is null before onCreate and stays null if
     * the layout has no panel with that id.
     */
    public LinearLayout contentLayout;
    /**
     * Set once in the constructor, so every subclass inflates the same overlay layout.
     */
    public final int layoutId;

    public BaseOverlayActivity() {
        this.layoutId = R.layout.layer_setup_overlay;
    }

    @Override
    public final void finish() {
        // The dim is cleared first so the backdrop is not left darkened while the exit animation
        // plays.
        getWindow().setDimAmount(0.0f);
        // The activity underneath gets no enter animation, and this one leaves with the slide-down
        // animation.
        overridePendingTransition(0, R.anim.overlay_slide_down);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw behind the status and navigation bars; the insets listener and panel
        // padding below rely on this.
        getWindow().setDecorFitsSystemWindows(false);
        Window window = getWindow();
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        getWindow().setStatusBarContrastEnforced(false);
        getWindow().setNavigationBarContrastEnforced(false);
        // The window's own insets controller (minSdk 30), as the compat controller wraps it; the
        // decor view is made first, as the compat holder does.
        Window controllerWindow = window;
        WindowInsetsController systemBars = window.getDecorView().getWindowInsetsController();
        // Clear the light status bar appearance
        if (controllerWindow != null) {
            View decorView = controllerWindow.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // A value of 0 clears it on the controller as well as on the legacy flag above.
        systemBars.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        // Clear the light navigation bar appearance
        if (controllerWindow != null) {
            View decorView = controllerWindow.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // Cleared the same way as the status bar.
        systemBars.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
        setContentView(layoutId);
        contentLayout = (LinearLayout) findViewById(R.id.layer_setup_content_panel);
        if (contentLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The panel keeps clear of the navigation bar: its bottom padding grows by the system
            // bars' bottom inset.
            final int basePadding = getResources().getDimensionPixelSize(R.dimen.overlay_popup_bottom_padding);
            // Each insets dispatch recomputes the padding from basePadding instead of adding to
            // the current value, so repeated dispatches do not stack; for example, a 24 px base
            // and a 48 px bar give 72 px.
            contentLayout.setOnApplyWindowInsetsListener((v, insets) -> {
                Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), basePadding + bars.bottom);
                // Insets are returned unconsumed so other views still receive them.
                return insets;
            });
        }
        View contentView = contentLayout;
        if (contentView != null) {
            // Making the panel clickable means taps inside it are consumed there and do not reach
            // the root's click listener.
            contentView.setClickable(true);
        }
        View root = findViewById(R.id.layer_setup_overlay_root);
        if (root != null) {
            // Taps on the area around the panel go to ClickHandler with code 3 and this activity.
            root.setOnClickListener(new ClickHandler(3, this));
        }
        int popupWidth = getResources().getDimensionPixelSize(R.dimen.overlay_popup_width);
        int popupHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.overlay_popup_horizontal_padding);
        int popupBottomPadding = getResources().getDimensionPixelSize(R.dimen.overlay_popup_bottom_padding);
        LinearLayout bottomSheet = (LinearLayout) findViewById(R.id.layer_setup_content_panel);
        if (bottomSheet != null) {
            int windowWidth = DisplayUtils.getWindowSize(this).getWidth();
            // On Android 15 and later, the insets listener later replaces this bottom value with
            // basePadding plus the bar inset.
            bottomSheet.setPadding(popupHorizontalPadding, 0, popupHorizontalPadding, popupBottomPadding);
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            // Width and gravity are applied only when the panel's parent is a FrameLayout; with
            // any other parent type the layout params are left unchanged.
            FrameLayout.LayoutParams frameParams = params instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) params : null;
            if (frameParams != null) {
                // The popup width is capped to the window width minus both side paddings. With a
                // 1080 px window, 24 px padding and a 600 px popup, min(1032, 600) gives 600; a
                // 400 px window gives 352.
                frameParams.width = Math.min(windowWidth - popupHorizontalPadding * 2, popupWidth);
                // 81 is Gravity.BOTTOM (80) | Gravity.CENTER_HORIZONTAL (1), which pins the panel
                // to the bottom centre.
                frameParams.gravity = 81;
                bottomSheet.setLayoutParams(frameParams);
            }
        }
    }
}
