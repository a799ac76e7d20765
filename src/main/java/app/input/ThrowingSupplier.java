/*
 * Marker interface that adds nothing beyond what Density declares.
 */
package app.input;

import app.ui.seekbar.Density;

public interface ThrowingSupplier extends Density {
}
