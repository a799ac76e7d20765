/*
 * Decodes an enum-valued flag from a packed int flags word. The constructor sizes the field from
 * the number of entries, and getValue masks out those bits and maps the number back to the
 * matching entry.
 */
package metadata.flags;

import proto.EnumEntry;

public final class EnumFlagField extends ColorScheme {
    public final EnumEntry[] enumEntries;
    
    public EnumFlagField(int i, EnumEntry[] enumEntries) {
        // The width passed up is derived from the entry count, so getValue masks exactly enough
        // bits to hold any entry index.
        super(i, bitWidthOf(enumEntries), 0, (byte) 0);
        this.enumEntries = enumEntries;
    }
    
    // Number of bits needed to store the highest entry index.
    public static int bitWidthOf(EnumEntry[] enumEntryArr) {
        int length;
        if (enumEntryArr == null) {
            throw new IllegalArgumentException(
                    "Argument for @NotNull parameter 'enumEntries' of kotlin/reflect/jvm/internal/impl/metadata/deserialization/Flags$EnumLiteFlagField.bitWidth must not be null");
        }
        // Scans down from bit 31 for the highest set bit of the last index; e.g. 3 entries give
        // index 2, the scan stops at bit 1, and the result is 2.
        int length2 = enumEntryArr.length - 1;
        // A single entry still needs one bit, since a scan of zero would find no set bit.
        if (length2 == 0) {
            length = 1;
        } else {
            length = 31;
            while (true) {
                if (length < 0) {
                    throw new IllegalStateException(
                            "Empty enum: " + enumEntryArr.getClass());
                }
                if ((length2 & (1 << length)) != 0) {
                    break;
                }
                length--;
            }
            length++;
        }
        return length;
    }
    
    @Override // flags.ColorScheme
    public final Object getValue(int i) {
        // Masks bitWidth bits at offset and shifts them down; e.g. width 2, offset 3 and flags
        // 0b10000 give mask 0b11000 and value 2.
        int i2 = (((1 << this.bitWidth) - 1) << this.offset) & i;
        int i3 = this.offset;
        int i4 = i2 >> i3;
        EnumEntry[] enumEntryArr = this.enumEntries;
        int length = enumEntryArr.length;
        // Matches by each entry's own number, not by array position, and yields null if no entry
        // carries the decoded number.
        for (int i5 = 0; i5 < length; i5++) {
            EnumEntry enumEntry = enumEntryArr[i5];
            if (enumEntry.getNumber() == i4) {
                return enumEntry;
            }
        }
        return null;
    }
}
