package engine.action;

import android.text.TextUtils;

import app.util2.WallpaperUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a named method on any object by reflection. Lookup and call failures are logged, not
 * thrown, but a null target still throws.
 */
public final class MethodInvoker {
    public final String name;
    public final Class[] paramTypes;
    public final Object[] args;

    public MethodInvoker(String name, Class[] paramTypes, Object[] args) {
        this.name = name;
        this.paramTypes = paramTypes;
        this.args = args;
    }

    public final void invoke(Object target) {
        Class cls = target.getClass();
        
        Method method = null;
        // A null or empty name skips lookup. method stays null, and the call below only logs.
        if (!TextUtils.isEmpty(name)) {
             try {
                 method = cls.getMethod(name, paramTypes);
             } catch (NoSuchMethodException e) {
                 // fall back to non-public methods declared on the class itself
                 try {
                     // This looks only on cls itself, not its superclasses. setAccessible lets
                     // non-public methods be called.
                     method = cls.getDeclaredMethod(name, paramTypes);
                     method.setAccessible(true);
                 } catch (NoSuchMethodException e2) {
                     WallpaperUtils.logError("a", cls.getName() + " - No method. " + e2);
                 }
             }
        }
        
        // a missing method surfaces here as a NullPointerException
        try {
            method.invoke(target, this.args);
        } catch (IllegalAccessException | InvocationTargetException | NullPointerException e3) {
            WallpaperUtils.logError("a", "Cannot invoke method : " + name + ", " + e3);
        }
    }
}
