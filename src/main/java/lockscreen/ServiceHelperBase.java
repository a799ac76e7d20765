package lockscreen;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import settings.SettingsSource;

/**
 * Base of two kinds of helpers. Reflection helpers name a platform class in getClassName and reach
 * its hidden methods and fields; setting helpers read one key through a SettingsSource and turn
 * the raw string into a value with parse, falling back to the default.
 */
public abstract class ServiceHelperBase {

    private static final String TAG = "ServiceHelperBase";

    private final SettingsSource source;
    private final String name;
    private final Object defaultValue;
    private Class<?> targetClass;

    public ServiceHelperBase() {
        this(null, null, null);
    }

    public ServiceHelperBase(SettingsSource source, String name, Integer defaultValue) {
        this.source = source;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** Fully qualified name of the class the reflective calls target. */
    public String getClassName() {
        return null;
    }

    /** Turns the stored string of a setting into its value. */
    public Object parse(String value) {
        return value;
    }

    /** The setting's value, or its default when it is absent or cannot be parsed. */
    public Object getValue(Context context) {
        String raw = source.getString(context, name);
        if (raw == null) {
            return defaultValue;
        }
        try {
            return parse(raw);
        } catch (Exception e) {
            Log.w(TAG, "cannot parse " + name + "=" + raw + ": " + e);
            return defaultValue;
        }
    }

    public Class<?> getTargetClass() throws ClassNotFoundException {
        if (targetClass == null) {
            targetClass = Class.forName(getClassName());
        }
        return targetClass;
    }

    public Method findMethod(String methodName, Class<?>[] parameterTypes) throws ReflectiveOperationException {
        Method method = getTargetClass().getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    /** Invokes a method of the target class; null when it is missing or fails. */
    public Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            return findMethod(methodName, parameterTypes).invoke(target, args);
        } catch (Throwable e) {
            Log.w(TAG, getClassName() + "." + methodName + " failed: " + e);
            return null;
        }
    }

    private Field findField(String fieldName) throws ReflectiveOperationException {
        Field field = getTargetClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
    }

    public Object getFieldValue(String fieldName, Object target) {
        try {
            return findField(fieldName).get(target);
        } catch (Throwable e) {
            Log.w(TAG, getClassName() + "." + fieldName + " not readable: " + e);
            return null;
        }
    }

    public Object getStaticFieldValue(String fieldName) {
        return getFieldValue(fieldName, null);
    }
}
