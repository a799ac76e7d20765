/*
 * Accessibility delegate whose behaviour is picked by an integer type fixed at construction. Every
 * type first lets the wrapped original delegate fill the node info and then adjusts it: type 0
 * detaches the node from its parent when the view is not important for accessibility, type 1
 * clears the collection info, and any other type marks the node as not checkable.
 */
package app.drawer;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.drawerlayout.widget.DrawerLayout;

import app.accessibility.NodeInfoWrapper;
import app.view.AccessibilityDelegateBase;
import app.view.ViewHelpers;

import java.util.WeakHashMap;

public final class AccessibilityDelegate extends AccessibilityDelegateBase {
    public final int delegateType;

    public AccessibilityDelegate(int i) {
        this.delegateType = i;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        int type = delegateType;
        View.AccessibilityDelegate original = this.originalDelegate;
        AccessibilityNodeInfo info;
        switch (type) {
            case 0:
                info = nodeInfo.info;
                original.onInitializeAccessibilityNodeInfo(view, info);
                int[] attrs = DrawerLayout.U;
                WeakHashMap viewMap = ViewHelpers.viewMap;
                int importantForAccessibility = view.getImportantForAccessibility();
                // Views set to auto or yes return here and keep their parent; only no and
                // no-hide-descendants go on.
                if (importantForAccessibility != View.IMPORTANT_FOR_ACCESSIBILITY_NO && importantForAccessibility != View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS) {
                    return;
                }
                // views hidden from accessibility are detached from their parent node
                nodeInfo.parentId = -1;
                // The wrapper's parent id and the platform node's parent are both cleared, so the
                // two stay consistent.
                info.setParent(null);
                return;
            case 1:
                original.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                nodeInfo.setCollectionInfo(null);
                return;
            default:
                original.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                nodeInfo.setCheckable(false);
        }
    }

}
