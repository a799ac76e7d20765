/*
 * Handles messages for three kinds of work. Kind 0 shows (what 0) or hides (what 1) the
 * SnackbarWrapper in obj. Kind 1 delivers a load job's result (what 1) or failure (what 2) to its
 * callbacks. Any other kind recycles a DecodeResult on what 1. Every unrecognised what returns
 * false, so the Handler falls back to its own handleMessage.
 */
package app.dradalia;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.R;
import com.google.android.material.snackbar.BaseTransientBottomBar$Behavior;
import com.google.android.material.snackbar.BaseTransientBottomBar$SnackbarBaseLayout;
import com.google.android.material.snackbar.SnackbarContentLayout;

import coordinator.BehaviorLayoutParams;
import app.input.WrapperHolder;
import load.DecodeResult;
import load.LoadJob;
import load.SharedResource;
import request.ResourceCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class SnackbarMessageCallback implements Handler.Callback {
    public final int kind;

    public SnackbarMessageCallback(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final boolean handleMessage(Message message) {
        int kind = this.kind;
        boolean handled = true;
        switch (kind) {
            case 0 -> {
                int what = message.what;
                if (what != 0) {
                    if (what != 1) {
                        handled = false;
                    } else {
                        SnackbarWrapper wrapper = (SnackbarWrapper) message.obj;
                        int event = message.arg1;
                        BaseTransientBottomBar$SnackbarBaseLayout layout = wrapper.view;
                        View view = wrapper.view;
                        // Hides without animation while accessibility services are enabled.
                        tryAnimate:
                        {
                            // Animation is skipped, and the view hidden at once, when n is not 2,
                            // an AccessibilityManager exists, and its list of enabled
                            // spoken-feedback services (type 1) is null or not empty. With n equal
                            // to 2 or no manager, the check passes.
                            if (layout.n != 2) {
                                AccessibilityManager accessibilityManager = wrapper.accessibilityManager;
                                if (accessibilityManager != null) {
                                    List<AccessibilityServiceInfo> services = accessibilityManager.getEnabledAccessibilityServiceList(1);
                                    if (services == null || !services.isEmpty()) {
                                        break tryAnimate;
                                    }
                                }
                            }
                            // Only a VISIBLE view (0) is animated out; an invisible or gone one
                            // falls through to onViewHidden directly.
                            if (layout.getVisibility() == 0) {
                                if (layout.getAnimationMode() == 1 || layout.getAnimationMode() == 2) {
                                    // Modes 1 and 2 both hide by fading: the value runs from 1
                                    // down to 0 over 150 ms, the content is prepared for hiding,
                                    // and listener kind 1 reports the view hidden when the fade
                                    // ends.
                                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
                                    valueAnimator.setInterpolator(wrapper.alphaInterpolator);
                                    final SnackbarContentLayout contentLayout = (SnackbarContentLayout) view.findViewById(R.id.snackbar_content_layout);
                                    valueAnimator.addUpdateListener(new AnimationUpdateHandler(0, wrapper, contentLayout));
                                    wrapper.prepareContent(false);
                                    valueAnimator.setDuration(150).setInterpolator(SnackbarWrapper.INTERPOLATOR);
                                    valueAnimator.addListener(new SnackbarAnimatorListener(wrapper, event, 1));
                                    valueAnimator.start();
                                } else {
                                    ValueAnimator valueAnimator2 = new ValueAnimator();
                                    // The slide distance is the height plus any bottom margin, so
                                    // the bar leaves its resting spot fully: a height of 120 with
                                    // a margin of 16 slides 136 pixels.
                                    int height = view.getHeight();
                                    android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                        height += ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                                    }
                                    valueAnimator2.setIntValues(new int[]{0, height});
                                    valueAnimator2.setInterpolator(wrapper.slideInterpolator);
                                    // The height field serves as the duration in milliseconds.
                                    // Listener kind 3 animates the content out as the slide starts
                                    // and reports hidden at its end, while update kind 2 writes
                                    // each int value to translationY.
                                    valueAnimator2.setDuration(wrapper.height);
                                    valueAnimator2.addListener(new SnackbarAnimatorListener(wrapper, event, 3));
                                    valueAnimator2.addUpdateListener(new SnackbarUpdateListener(wrapper, 2, (byte) 0));
                                    valueAnimator2.start();
                                }
                                // Returns once an animator is running, so onViewHidden below runs
                                // only when animation was skipped.
                                return handled;
                            }
                        }
                        wrapper.onViewHidden();
                    }
                } else {
                    SnackbarWrapper wrapper2 = (SnackbarWrapper) message.obj;
                    BaseTransientBottomBar$SnackbarBaseLayout layout2 = wrapper2.view;
                    // Only an unattached layout is added. If its params are BehaviorLayoutParams,
                    // it first gets a new Behavior holding the manager callback and a
                    // WindowInsetsListener, plus bottom gravity (80).
                    if (layout2.getParent() == null) {
                        android.view.ViewGroup.LayoutParams layoutParams2 = layout2.getLayoutParams();
                        if (layoutParams2 instanceof BehaviorLayoutParams) {
                            BehaviorLayoutParams params = (BehaviorLayoutParams) layoutParams2;
                            BaseTransientBottomBar$Behavior behavior = new BaseTransientBottomBar$Behavior();
                            WrapperHolder holder = behavior.t;

                            holder.value = wrapper2.managerCallback;
                            behavior.m = new WindowInsetsListener(wrapper2);
                            params.setBehavior(behavior);
                            params.gravity = 80;
                        }
                        ViewGroup viewGroup = wrapper2.targetParent;
                        layout2.v = true;
                        viewGroup.addView(layout2);
                        layout2.v = false;
                        wrapper2.updateMargins();
                        // Added as INVISIBLE (4) after the margins are updated, so it takes part
                        // in layout but is not drawn until the show animation makes it visible.
                        layout2.setVisibility(4);
                    }
                    // Shows now if layout has already happened; otherwise only the pendingShow
                    // flag is set.
                    if (layout2.isLaidOut()) {
                        wrapper2.showView();
                    } else {
                        wrapper2.pendingShow = true;
                    }
                }
            }
            case 1 -> {
                int what = message.what;
                if (1 == what || 2 == what) {
                    LoadJob job = (LoadJob) message.obj;
                    if (1 == what) {
                        ArrayList arrayList = job.callbacks;
                        // A cancelled job recycles its resource and notifies no one, not even the
                        // listener.
                        if (job.cancelled) {
                            job.resource.recycle();
                        } else if (arrayList.isEmpty()) {
                            // A live job with no callbacks throws rather than dropping the result.
                            throw new IllegalStateException("Received a resource without any callbacks to notify");
                        } else {
                            DecodeResult decodeResult = job.resource;
                            boolean cacheable = job.cacheable;
                            // acquire is called once before notifying and once for each callback
                            // not in removedCallbacks, then release once after the loop. For
                            // example, three callbacks with one removed give three acquires and
                            // one release. The listener is told before any callback.
                            SharedResource shared = new SharedResource(decodeResult, cacheable);
                            job.wrappedResource = shared;
                            job.hasResource = true;
                            shared.acquire();
                            job.listener.onJobComplete(job.key, job.wrappedResource);
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                ResourceCallback callback = (ResourceCallback) it.next();
                                HashSet hashSet = job.removedCallbacks;
                                if (hashSet == null || !hashSet.contains(callback)) {
                                    job.wrappedResource.acquire();
                                    callback.onResourceReady(job.wrappedResource);
                                }
                            }
                            job.wrappedResource.release();
                        }
                    } else {
                        ArrayList arrayList2 = job.callbacks;
                        // A cancelled failure is dropped silently. Otherwise hasFailed is set, the
                        // listener gets a null resource, and each callback not removed gets the
                        // job's exception.
                        if (!job.cancelled) {
                            if (arrayList2.isEmpty()) {
                                throw new IllegalStateException("Received an exception without any callbacks to notify");
                            }
                            job.hasFailed = true;
                            job.listener.onJobComplete(job.key, null);
                            Iterator it2 = arrayList2.iterator();
                            while (it2.hasNext()) {
                                ResourceCallback callback2 = (ResourceCallback) it2.next();
                                HashSet hashSet2 = job.removedCallbacks;
                                if (hashSet2 == null || !hashSet2.contains(callback2)) {
                                    callback2.onLoadFailed(job.exception);
                                }
                            }
                        }
                    }
                } else {
                    handled = false;
                }
            }
            default -> {
                if (message.what == 1) {
                    ((DecodeResult) message.obj).recycle();
                } else {
                    handled = false;
                }
            }
        }
        return handled;
    }
}
