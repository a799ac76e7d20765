package outline;

import android.graphics.Outline;
import android.graphics.Path;

/**
 * Utility class to access Outline.setPath().
 */
public abstract class OutlineUtils {

    /**
     * Forwards straight to Outline.setPath and adds no checks of its own.
     */
    public static void setPath(Outline outline, Path path) {
        outline.setPath(path);
    }

}
