/*
 * Accessibility delegate with two modes, fixed by the constructor and switched on in every
 * override. In mode 0 it serves a SlidingPaneLayout: delegates holds the pane and extra holds a
 * scratch Rect. It rewrites the pane's node info and hides or exposes children when they request
 * to send events. In mode 1 it serves the RecyclerView reached through an s0_2 helper: delegates
 * is a WeakHashMap from host views to per-view wrappers, and most calls forward to the mapped
 * wrapper or fall back. Both fields are typed Object, so each mode casts them.
 */
package sliding;

import viewsupport.AccessibilityDelegateWrapper;
import viewsupport.ViewSupport;

import nodeinfo.NodeInfoWrapper;

import nodeprovider.NodeProviderWrapper;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.s0_2;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import java.util.WeakHashMap;

public final class PaneAccessibilityDelegate extends AccessibilityDelegateWrapper
{
    public final Object delegates;
    public final Object extra;
    /**
     * Only 0 or 1 is ever assigned, and the field is final, so a delegate never switches modes.
     */
    public final int mode;

    public PaneAccessibilityDelegate(s0_2 helper)
    {
        super();
        this.mode = 1;
        // Starts empty. While a host has no entry, every lookup returns null and the method takes
        // its fallback path. Weak keys do not keep views alive.
        this.delegates = new WeakHashMap();
        this.extra = helper;
    }

    public PaneAccessibilityDelegate(SlidingPaneLayout pane)
    {
        super();
        this.mode = 0;
        this.delegates = pane;
        // Reused for every bounds copy in onInitializeAccessibilityNodeInfo instead of allocating
        // one per call.
        this.extra = new Rect();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event)
    {
        switch(this.mode)
        {
            case 1:
                AccessibilityDelegateWrapper delegate = (AccessibilityDelegateWrapper) ((WeakHashMap) this.delegates).get(host);
                // Unlike most forwards here, the fallback calls defaultDelegate rather than super.
                return delegate != null
                 ? delegate.dispatchPopulateAccessibilityEvent(host, event) : defaultDelegate.dispatchPopulateAccessibilityEvent(host, event);
            default:
                return super.dispatchPopulateAccessibilityEvent(host, event);
        }
    }

    @Override
    public NodeProviderWrapper getAccessibilityNodeProvider(View host)
    {
        // Only mode 1 can return a per-view provider; mode 0 and unmapped hosts use the inherited
        // one.
        switch(this.mode)
        {
            case 1:
                AccessibilityDelegateWrapper delegate = (AccessibilityDelegateWrapper) ((WeakHashMap) this.delegates).get(host);
                return delegate != null ? delegate.getAccessibilityNodeProvider(host) : super.getAccessibilityNodeProvider(host);
            default:
                return super.getAccessibilityNodeProvider(host);
        }
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event)
    {
        switch(this.mode)
        {
            case 0:
                super.onInitializeAccessibilityEvent(host, event);
                // The class name is set after super fills the event, so it replaces whatever the
                // default wrote.
                event.setClassName(SlidingPaneLayout.class.getName());
                break;
            default:
                AccessibilityDelegateWrapper delegate = (AccessibilityDelegateWrapper) ((WeakHashMap) this.delegates).get(host);
                if(delegate != null)
                {
                    delegate.onInitializeAccessibilityEvent(host, event);
                }
                else
                {
                    super.onInitializeAccessibilityEvent(host, event);
                }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info)
    {
        int mode = this.mode;
        Object dele = this.delegates;
        Object o = this.extra;
        View.AccessibilityDelegate delegate = defaultDelegate;
        switch(mode)
        {
            case 0:
                SlidingPaneLayout pane = (SlidingPaneLayout) dele;

                AccessibilityNodeInfo original = info.node;
                // obtain copies the current node so that defaultDelegate fills the copy; the real
                // node is then written field by field.
                AccessibilityNodeInfo superNode = AccessibilityNodeInfo.obtain(original);
                delegate.onInitializeAccessibilityNodeInfo(host, superNode);
                // copy the platform-filled node into ours, without its children
                Rect rect = (Rect) o;
                superNode.getBoundsInScreen(rect);
                info.setBoundsInScreen(rect);
                original.setVisibleToUser(superNode.isVisibleToUser());
                original.setPackageName(superNode.getPackageName());
                info.setClassName(superNode.getClassName());
                info.setContentDescription(superNode.getContentDescription());
                original.setEnabled(superNode.isEnabled());
                info.setClickable(superNode.isClickable());
                original.setFocusable(superNode.isFocusable());
                original.setFocused(superNode.isFocused());
                original.setAccessibilityFocused(superNode.isAccessibilityFocused());
                original.setSelected(superNode.isSelected());
                original.setLongClickable(superNode.isLongClickable());
                info.addAction(superNode.getActions());
                original.setMovementGranularities(superNode.getMovementGranularities());
                // Replaces the class name copied from the platform node, so the node always
                // reports SlidingPaneLayout.
                info.setClassName(SlidingPaneLayout.class.getName());
                info.virtualId = -1;
                original.setSource(host);
                WeakHashMap tags = ViewSupport.viewMap;
                Object parent = host.getParentForAccessibility();

                // A parent is set only when the accessibility parent is a View; for any other
                // ViewParent the node gets no parent.
                if(parent instanceof View)
                {
                    View view = (View) parent;
                    info.parentVirtualId = -1;
                    original.setParent(view);
                }

                // A child is added only if it is VISIBLE (0) and pane.c returns false for it, and
                // each added child is set to IMPORTANT_FOR_ACCESSIBILITY_YES (1). Example: with
                // three children, one GONE and one for which pane.c returns true, only the third
                // child is added.
                int childCount = pane.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = pane.getChildAt(i);
                    if (!pane.c(child) && (child.getVisibility() == 0)) {
                        child.setImportantForAccessibility(1);
                        original.addChild(child);
                    }
                }

                break;
            default:
                AccessibilityNodeInfo node = info.node;
                s0_2 helper = (s0_2) o;

                RecyclerView recyclerView1 = helper.d;
                RecyclerView recyclerView2 = helper.d;

                // The layout manager contributes only when the adapter has no pending updates and
                // a layout manager exists. Otherwise the default delegate fills the raw node and
                // any mapped wrapper is skipped.
                if(!recyclerView1.hasPendingAdapterUpdates() && recyclerView2.getLayoutManager() != null)
                {
                    recyclerView2.getLayoutManager().b0(host, info);

                    // A mapped wrapper receives the whole info wrapper, while the default fallback
                    // receives only the underlying node.
                    AccessibilityDelegateWrapper itemDelegate = (AccessibilityDelegateWrapper) ((WeakHashMap) dele).get(host);
                    if(itemDelegate != null)
                    {
                        itemDelegate.onInitializeAccessibilityNodeInfo(host, info);
                    }
                    else
                    {
                        delegate.onInitializeAccessibilityNodeInfo(host, node);
                    }
                }
                else
                {
                    delegate.onInitializeAccessibilityNodeInfo(host, node);
                }
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event)
    {
        // Same lookup-then-fallback pattern as the other mode 1 forwards; mode 0 keeps the
        // inherited behavior.
        switch(this.mode)
        {
            case 1:
                AccessibilityDelegateWrapper delegate = (AccessibilityDelegateWrapper) ((WeakHashMap) this.delegates).get(host);
                if(delegate != null)
                {
                    delegate.onPopulateAccessibilityEvent(host, event);
                }
                else
                {
                    super.onPopulateAccessibilityEvent(host, event);
                }
                break;
            default:
                super.onPopulateAccessibilityEvent(host, event);
        }
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event)
    {
        int mode = this.mode;
        View.AccessibilityDelegate delegate = defaultDelegate;
        Object dele = this.delegates;
        switch(mode)
        {
            case 0:
                SlidingPaneLayout pane = (SlidingPaneLayout) dele;
                int paneWidth = pane.getResources().getDimensionPixelSize(2131167171);
                // When pane.s is exactly 0 and pane.Q is below that pixel size, a child inside
                // pane.e0 is hidden from accessibility, and a child outside it keeps its current
                // importance. Otherwise the requesting child is made important again. Example: a
                // threshold of 600 px with Q at 400 and s at 0 takes the hiding branch; Q at 700
                // takes the else branch.
                if(pane.s == 0F && pane.Q < paneWidth)
                {
                    View slideable = pane.e0;
                    boolean insideSlideable = child == slideable;
                    // The child counts as inside when it is e0 itself or one of e0's direct
                    // children; deeper descendants are not searched.
                    if(!insideSlideable && slideable instanceof ViewGroup)
                    {
                        ViewGroup group = (ViewGroup) slideable;
                        int count = group.getChildCount();
                        for(int i = 0; i < count; i++)
                        {
                            if(child == group.getChildAt(i))
                            {
                                insideSlideable = true;
                                break;
                            }
                        }
                    }
                    if(insideSlideable)
                    {
                        WeakHashMap tags = ViewSupport.viewMap;
                        // 4 is IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, which hides the
                        // child and its subtree.
                        child.setImportantForAccessibility(4);
                    }
                }
                else
                {
                    WeakHashMap tags = ViewSupport.viewMap;
                    // 1 is IMPORTANT_FOR_ACCESSIBILITY_YES, which restores a child that an earlier
                    // call may have hidden.
                    child.setImportantForAccessibility(1);
                }
                // Returning false drops the event for any child for which pane.c returns true;
                // other children go to the default delegate.
                return !pane.c(child) ?
                   delegate.onRequestSendAccessibilityEvent(host, child, event) : false;
            default:
                // Mode 1 falls back to defaultDelegate, not super, when the host has no wrapper.
                AccessibilityDelegateWrapper d = (AccessibilityDelegateWrapper) ((WeakHashMap) dele).get(host);
                return d != null ? d.onRequestSendAccessibilityEvent(host, child, event)
                 : delegate.onRequestSendAccessibilityEvent(host, child, event);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args)
    {
        switch(this.mode)
        {
            case 1:
                s0_2 helper = (s0_2) this.extra;
                RecyclerView recyclerView1 = helper.d;
                RecyclerView recyclerView2 = helper.d;
                // Without pending adapter updates and with a layout manager present, the result
                // comes from the mapped wrapper or, if there is none, from super; otherwise the
                // action goes straight to super.
                if(!recyclerView1.hasPendingAdapterUpdates() && recyclerView2.getLayoutManager() != null)
                {
                    boolean layout;
                    AccessibilityDelegateWrapper delegate = (AccessibilityDelegateWrapper) ((WeakHashMap) this.delegates).get(host);
                    if(delegate != null ? delegate.performAccessibilityAction(host, action, args) : super.performAccessibilityAction(host, action, args))
                    {
                        layout = true;
                    }
                    else
                    {
                        androidx.recyclerview.widget.d0_2 recycler = recyclerView2.getLayoutManager().b.n;
                        layout = false;
                    }
                    return layout;
                }
                else
                {
                    return super.performAccessibilityAction(host, action, args);
                }
            default:
                return super.performAccessibilityAction(host, action, args);
        }
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType)
    {
        switch(this.mode)
        {
            // Forwards to the host's mapped wrapper if one exists; otherwise, and in mode 0, uses
            // the inherited send.
            case 1:
                AccessibilityDelegateWrapper delegate = (AccessibilityDelegateWrapper) ((WeakHashMap) this.delegates).get(host);
                if(delegate != null)
                {
                    delegate.sendAccessibilityEvent(host, eventType);
                }
                else
                {
                    super.sendAccessibilityEvent(host, eventType);
                }
                break;
            default:
                super.sendAccessibilityEvent(host, eventType);
        }
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event)
    {
        switch(this.mode)
        {
            // Same forwarding rule as sendAccessibilityEvent, but for an event that has already
            // been built.
            case 1:
                AccessibilityDelegateWrapper delegate = (AccessibilityDelegateWrapper) ((WeakHashMap) this.delegates).get(host);
                if(delegate != null)
                {
                    delegate.sendAccessibilityEventUnchecked(host, event);
                }
                else
                {
                    super.sendAccessibilityEventUnchecked(host, event);
                }
                break;
            default:
                super.sendAccessibilityEventUnchecked(host, event);
        }
    }
}
