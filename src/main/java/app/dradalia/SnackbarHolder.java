/*
 * Wraps one SnackbarWrapper reference in a final field set at construction.
 */
package app.dradalia;

public final class SnackbarHolder {
    public final SnackbarWrapper snackbar;

    public SnackbarHolder(SnackbarWrapper snackbarWrapper) {
        this.snackbar = snackbarWrapper;
    }
}
