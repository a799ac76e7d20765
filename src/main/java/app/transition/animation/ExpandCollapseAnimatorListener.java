/*
 * Animator listener whose constructor picks a mode: a View gives mode 0, an m_2 host gives mode 1
 * and a q_2 helper gives mode 2. Mode 0 shows the view on start or hides it on end, depending on a
 * flag fixed at construction. Mode 1 tracks cancellation and settles the host's state A from where
 * animator z stopped. Mode 2 pushes a progress value into the helper at start and at end, then
 * resets the clip bounds and corner radius of its c field.
 */
package app.transition.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.m_2;

import app.search.transition.q_2;

public final class ExpandCollapseAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    /**
     * This flag means different things per mode. In modes 0 and 2 it is set once and picks
     * direction, because only mode 1 writes it on cancel. In mode 1 it records a cancel and is
     * cleared at the next end.
     */
    public boolean cancelled;
    public final Object target;

    public ExpandCollapseAnimatorListener(View view, boolean cancelled) {
        super();
        mode = 0;
        this.cancelled = cancelled;
        this.target = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (mode) {
            case 1:
                cancelled = true;
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0:
                // The value 4 is View.INVISIBLE, so the view is hidden at the end only when the
                // flag was false.
                if (!cancelled) {
                    ((View) target).setVisibility(4);
                }
                return;
            case 1:
                {
                    m_2 host = (m_2) this.target;
                    // A cancelled run still reaches onAnimationEnd, so the flag is consumed here
                    // and the next run on this listener starts clear.
                    if (cancelled) {
                        cancelled = false;
                    } else if (((Float) host.z.getAnimatedValue()).floatValue() == 0.0F) {
                        host.A = 0;
                        host.l(0);
                    } else {
                        host.A = 2;
                        host.s.invalidate();
                    }
                    return;
                }
            default:
                {
                    q_2 helper = (q_2) this.target;
                    // End sends the opposite value to start: with the flag false, start sends 1.0
                    // and end sends 0.0; with the flag true, the order is reversed.
                    q_2.a(helper, cancelled ? 1.0F : 0.0F);
                    helper.c.resetClipBoundsAndCornerRadius();
                    return;
                }
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (mode) {
            case 0:
                // The value 0 is View.VISIBLE, so the view is shown before the animation only when
                // the flag was true.
                if (cancelled) {
                    ((View) target).setVisibility(0);
                }
                return;
            case 2:
                q_2.a((q_2) target, cancelled ? 0.0F : 1.0F);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }

    public ExpandCollapseAnimatorListener(q_2 helper, boolean cancelled) {
        super();
        mode = 2;
        target = helper;
        this.cancelled = cancelled;
    }

    public ExpandCollapseAnimatorListener(m_2 host) {
        super();
        mode = 1;
        target = host;
        cancelled = false;
    }
}
