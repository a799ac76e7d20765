/*
 * Plain mutable holder for preview flags and a theme name.
 */
package app.model.action;

public final class PreviewState {
    public boolean changed;
    public boolean loaded;
    public boolean active;
    public String themeName;
    public boolean pending;
}
