/*
 * Reads a single bit of a packed int flags word as a Boolean, at the bit position held in offset.
 */
package metadata.flags;

public final class BooleanFlagField extends ColorScheme {
    
    public BooleanFlagField(int i, int i2, int i3, byte b) {
        super(i, i2, i3, b);
    }
    
    @Override // flags.ColorScheme
    public final Boolean getValue(int invoke) {
        if (((1 << this.offset) & invoke) != 0) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}
