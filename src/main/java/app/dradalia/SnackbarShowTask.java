/*
 * Runs one of three snackbar steps by kind. Kind 0 raises the bottom margin so the bar clears the
 * gesture inset, kind 1 reports the view hidden, and any other kind plays the show animation
 * chosen by the layout's animation mode. Each step does nothing when the wrapper has no view, and
 * kind 0 also needs a context.
 */
package app.dradalia;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.snackbar.BaseTransientBottomBar$SnackbarBaseLayout;
import com.google.android.material.snackbar.SnackbarContentLayout;

public final class SnackbarShowTask implements Runnable {
    public final int kind;
    public final SnackbarWrapper snackbar;

    public SnackbarShowTask(SnackbarWrapper snackbarWrapper, int kind) {
        this.kind = kind;
        this.snackbar = snackbarWrapper;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        SnackbarWrapper wrapper = this.snackbar;
        switch (kind){
            case 0:
                View view = wrapper.view;
                if (view != null) {
                    Context context = wrapper.context;
                    if (context != null) {
                        // Screen height comes from the current window bounds through
                        // WindowManager.
                        int screenHeight = ((WindowManager) context.getSystemService("window")).getCurrentWindowMetrics().getBounds().height();
                        int[] locationInWindow = new int[2];
                        view.getLocationInWindow(locationInWindow);
                        int snackbarTop = locationInWindow[1];
                        int snackbarBottom = snackbarTop + view.getHeight();
                        // Translation is added back so the gap is measured from the bar's resting
                        // position. For example, a screen of 2000 with top 1850 and height 100
                        // gives bottom 1950 and a gap of 50 at translationY 0. If the bar is
                        // mid-slide at translationY 100, top is 1950 and bottom 2050, and the gap
                        // still comes out 50.
                        int bottomPadding = screenHeight - snackbarBottom + ((int) view.getTranslationY());
                        int paddingLength = wrapper.gestureInsetBottom;
                        // When the gap already covers the inset, only extraBottomMargin is
                        // recorded and the margin is left alone.
                        if (bottomPadding >= paddingLength) {
                            wrapper.extraBottomMargin = paddingLength;
                        } else {
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                                // Only MarginLayoutParams can carry the extra margin; other params
                                // log a warning and leave extraBottomMargin unchanged.
                                Log.w(SnackbarWrapper.TAG, "Unable to apply gesture inset because layout params are not MarginLayoutParams");
                            } else {
                                wrapper.extraBottomMargin = paddingLength;
                                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                                // The margin grows by the shortfall: an inset of 80 and a gap of
                                // 50 add 30 to the bottom margin, and a new layout is requested to
                                // apply it.
                                marginLayoutParams.bottomMargin = (wrapper.extraBottomMargin - bottomPadding) + marginLayoutParams.bottomMargin;
                                view.requestLayout();
                            }
                        }
                    }
                    break;
                }
                break;
            case 1:
                wrapper.onViewHidden();
                break;
            default:
                BaseTransientBottomBar$SnackbarBaseLayout snackbarBaseLayout = wrapper.view;
                if (snackbarBaseLayout != null) {
                    if (snackbarBaseLayout.getParent() != null) {
                        // Made VISIBLE (0) only when attached; the animation below runs either
                        // way.
                        snackbarBaseLayout.setVisibility(0);
                    }
                    // Mode 1 fades the content from 0 to 1 and scales the bar from 0.2 to 1 over
                    // 150 ms, and reports shown when the set ends.
                    if (snackbarBaseLayout.getAnimationMode() == 1) {
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        valueAnimator.setInterpolator(wrapper.alphaInterpolator);
                        final SnackbarContentLayout contentLayout = (SnackbarContentLayout) snackbarBaseLayout.findViewById(R.id.snackbar_content_layout);
                        valueAnimator.addUpdateListener(new AnimationUpdateHandler(0, wrapper, contentLayout));
                        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0.2f, 1.0f);
                        valueAnimator2.setInterpolator(wrapper.scaleInterpolator);
                        valueAnimator2.addUpdateListener(new SnackbarUpdateListener(wrapper, 0, (byte) 0));
                        AnimatorSet animatorSet = new AnimatorSet();
                        wrapper.prepareContent(true);
                        animatorSet.playTogether(new Animator[]{valueAnimator, valueAnimator2});
                        animatorSet.setDuration(150).setInterpolator(SnackbarWrapper.INTERPOLATOR);
                        animatorSet.addListener(new SnackbarAnimatorListener(wrapper, 0));
                        animatorSet.start();
                    } else if (snackbarBaseLayout.getAnimationMode() == 2) {
                        final SnackbarContentLayout contentLayout = (SnackbarContentLayout) snackbarBaseLayout.findViewById(R.id.snackbar_content_layout);
                        final TextView textView = (TextView) contentLayout.findViewById(R.id.snackbar_text);
                        final Button button = (Button) contentLayout.findViewById(R.id.snackbar_action);
                        // Mode 2 resets the content to transparent at full scale with zero offset,
                        // and makes text and action visible but transparent. The posted
                        // TaskRunnable runs later from the content's message queue, after these
                        // values are in place.
                        contentLayout.setAlpha(0.0f);
                        contentLayout.setScaleX(1.0f);
                        contentLayout.setScaleY(1.0f);
                        textView.setAlpha(0.0f);
                        button.setAlpha(0.0f);
                        SnackbarWrapper.setContentOffset(contentLayout, 0);
                        textView.setVisibility(0);
                        button.setVisibility(0);
                        contentLayout.post(new TaskRunnable(wrapper, contentLayout, textView, button, 0));
                    } else {
                        // The other modes slide in from the height plus bottom margin: a height of
                        // 120 and a margin of 16 start the bar 136 pixels down and animate it to 0
                        // over wrapper.height milliseconds.
                        int height = snackbarBaseLayout.getHeight();
                        android.view.ViewGroup.LayoutParams layoutParams = snackbarBaseLayout.getLayoutParams();
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            height += ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                        }
                        // Set before the animator starts so the bar is already below its spot on
                        // the first drawn frame.
                        snackbarBaseLayout.setTranslationY((float) height);
                        ValueAnimator valueAnimator3 = new ValueAnimator();
                        valueAnimator3.setIntValues(new int[]{height, 0});
                        valueAnimator3.setInterpolator(wrapper.slideInterpolator);
                        valueAnimator3.setDuration(wrapper.height);
                        // Listener kind 2 starts the content's entrance when the slide begins and
                        // reports shown when it ends. The two-argument update listener writes each
                        // value to translationY.
                        valueAnimator3.addListener(new SnackbarAnimatorListener(wrapper, 2));
                        valueAnimator3.addUpdateListener(new SnackbarUpdateListener(wrapper, height));
                        valueAnimator3.start();
                    }
                }
                break;
        }
    }
}
