package wallpaper.settings.glow;

// Maps ProgressType ordinals to the case numbers of switch statements.
public abstract class ModeSwitchMap {
    public static final int[] positionIndexes;

    static {
        // One slot per ProgressType. A slot left unassigned stays 0.
        int[] iArr = new int[ProgressType.values().length];
        try {
            // Ordinal 0 maps to case 1 and ordinal 1 to case 2.
            iArr[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[1] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        positionIndexes = iArr;
    }
}
