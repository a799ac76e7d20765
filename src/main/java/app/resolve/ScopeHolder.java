/*
 * Wraps one MemberDescriptor in a ViewUtils subclass; the field is set once, in the constructor.
 */
package app.resolve;

import app.ui.seekbar.ViewUtils;
import descriptors.MemberDescriptor;

public final class ScopeHolder extends ViewUtils {
        public final MemberDescriptor descriptor;

    public ScopeHolder(MemberDescriptor descriptor) {
        this.descriptor = descriptor;
    }

}
