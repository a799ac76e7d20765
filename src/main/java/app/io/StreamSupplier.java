/*
 * Gives out an InputStream on demand through openStream.
 */
package app.io;

import java.io.InputStream;

public interface StreamSupplier
{
    InputStream openStream();
}
