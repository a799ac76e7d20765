/*
 * Puts a Compose UI into an activity's content area. setComposeContent looks at the first child of
 * the window's content frame. If that child is already a ComposeView, it only swaps in the new
 * content block. Otherwise it builds a ComposeView, attaches the activity to the decor view for
 * each lookup that comes back null, and installs the view with wrap-content sizing.
 */
package app.util;

import A2.h_2;

import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.P_2;
import androidx.lifecycle.b0_2;

import c.l;

import n8.j_2;

public abstract class ComposeActivityHost {
    /**
     * -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height.
     */
    public static final ViewGroup.LayoutParams WRAP_CONTENT_PARAMS = new ViewGroup.LayoutParams(-2, -2);

    public static void setComposeContent(l hostActivity, e0.b_2 composeBlock) {
        ComposeView view;
        View childAt = ((ViewGroup) hostActivity.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        if (childAt instanceof ComposeView) {
            view = (ComposeView) childAt;
        } else {
            view = null;
        }
        // Reusing the existing view means a repeat call only replaces the content lambda and adds
        // no second view.
        if (view != null) {
            view.setParentCompositionContext(null);
            view.setContent(composeBlock);
            return;
        }
        ComposeView composeView = new ComposeView(hostActivity, null, 0, 6, null);
        composeView.setParentCompositionContext(null);
        composeView.setContent(composeBlock);
        View decorView = hostActivity.getWindow().getDecorView();
        // Attach the activity as view-tree owner wherever none is found on the decor view.
        if (P_2.e(decorView) == null) {
            P_2.h(decorView, hostActivity);
        }
        if (j_2.N(j_2.S(j_2.Q(b0_2.o, decorView), b0_2.p)) == null) {
            P_2.i(decorView, hostActivity);
        }
        if (j_2.N(j_2.S(j_2.Q(h_2.m, decorView), h_2.n)) == null) {
            H6.c_2.c0(decorView, hostActivity);
        }
        hostActivity.setContentView(composeView, WRAP_CONTENT_PARAMS);
    }
}
