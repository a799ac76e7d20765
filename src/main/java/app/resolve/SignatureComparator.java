/*
 * Orders member descriptors by their fully qualified name strings, compared with
 * EmojiCompatHelper.compareValues; both arguments must be MemberDescriptor instances, or the cast
 * throws ClassCastException.
 */
package app.resolve;

import descriptors.MemberDescriptor;
import descriptorutil.DescriptorLookup;
import support.EmojiCompatHelper;

import java.util.Comparator;

public final class SignatureComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return EmojiCompatHelper.compareValues(DescriptorLookup.getFqName((MemberDescriptor) first).fqName.value, DescriptorLookup.getFqName((MemberDescriptor) second).fqName.value);
    }
}
