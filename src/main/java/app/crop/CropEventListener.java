package app.crop;

/**
 * Link from a crop view back to its owner: kind 22 is CropPanel (the crop view starts and reverses
 * the panel's drag animator), kind 11 is a CropImageView (its two-finger rotation helper).
 */
public class CropEventListener {
    public final int kind;
    public final Object target;

    public CropEventListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
