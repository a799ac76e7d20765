/*
 * Single-method interface mapping a packed long position from screen to local coordinates.
 */
package app.input;

public interface TextSettingsPanel {
    long screenToLocal_MK_Hz9U(long j);
}
