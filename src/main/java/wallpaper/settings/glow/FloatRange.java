/*
 * Immutable float interval whose `span` (`to` minus `from`, negative when descending) drives
 * linear interpolation.
 */
package wallpaper.settings.glow;

public final class FloatRange {
    public final float from;
    public final float to;
    public final float span;

    public FloatRange(float from, float to) {
        this.from = from;
        this.to = to;
        this.span = to - from;
    }
}
