/*
 * Built once when the class initializes. `StartupPreviewItem.applyProgress` indexes this array by
 * a PreviewPosition ordinal and switches on the result, so slot 7 gives case 1 (alpha) and slot 0
 * gives case 2 (horizontal offset).
 */
package wallpaper.settings.glow;

// Maps PreviewPosition ordinals to the case numbers of switch statements.
public abstract class PositionSwitchMap {
    public static final int[] positionIndexes;

    static {
        // Slots that are not written stay 0 and reach `applyProgress`'s default branch. Index 7 is
        // written and only NoSuchFieldError is caught, so PreviewPosition needs at least eight
        // values or this throws ArrayIndexOutOfBoundsException.
        int[] iArr = new int[PreviewPosition.values().length];
        try {
            PreviewPosition position = PreviewPosition.POS_X;
            // Each block first reads a PreviewPosition constant; if that field is absent, the
            // NoSuchFieldError is caught and only this slot is skipped.
            iArr[7] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PreviewPosition position2 = PreviewPosition.POS_X;
            iArr[0] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            PreviewPosition position3 = PreviewPosition.POS_X;
            iArr[1] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            PreviewPosition position4 = PreviewPosition.POS_X;
            iArr[2] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            PreviewPosition position5 = PreviewPosition.POS_X;
            iArr[3] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            PreviewPosition position6 = PreviewPosition.POS_X;
            iArr[4] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            PreviewPosition position7 = PreviewPosition.POS_X;
            iArr[5] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            PreviewPosition position8 = PreviewPosition.POS_X;
            iArr[6] = 8;
        } catch (NoSuchFieldError unused8) {
        }
        positionIndexes = iArr;
    }
}
