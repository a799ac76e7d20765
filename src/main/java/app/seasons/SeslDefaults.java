/*
 * Holds one shared ComposeBlock wrapping DividerItem.INSTANCE, created once when the class loads.
 */
package app.seasons;

import blocks.ComposeBlock;

public abstract class SeslDefaults {
    public static final ComposeBlock DefaultStyle = new ComposeBlock(-433004308, DividerItem.INSTANCE, false);
}
