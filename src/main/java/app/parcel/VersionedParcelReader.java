/*
 * Finds a companion "Parcelizer" class and its write method for a given class by reflection,
 * keeping each result in a ParcelMap keyed by the class's full name. getWriteMethod calls
 * getParcelizer first, so a lookup of the method also fills the class cache. Both caches are
 * passed in by the caller, so readers that share the same maps also share the lookups.
 */
package app.parcel;

import collection.ObjectMap;
import collection.ParcelMap;

import android.os.Parcel;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public final class VersionedParcelReader {
    public final ParcelMap writeMethodCache;
    public final ParcelMap parcelizerCache;
    public final SparseIntArray offsets;
    public final int currentFieldId;
    public final Parcel parcel;
    public final int offset;
    public final int endOffset;
    public final int fieldLimit;
    public final String prefix;

    /**
     * offset and fieldLimit both start at i, and currentFieldId starts at -1.
     */
    public VersionedParcelReader(Parcel parcel, int i, int i2, String str, ParcelMap parcelMap, ParcelMap parcelMap2, ParcelMap parcelMap3) {
        this.writeMethodCache = parcelMap2;
        this.parcelizerCache = parcelMap3;
        this.offsets = new SparseIntArray();
        this.currentFieldId = -1;
        this.parcel = parcel;
        this.offset = i;
        this.endOffset = i2;
        this.fieldLimit = i;
        this.prefix = str;
    }

    /**
     * The companion's name is built from the package and simple name, for example app.model.Foo to
     * app.model.FooParcelizer. It is loaded through Foo's class loader without running static
     * initialization. If forName throws ClassNotFoundException, nothing is put in the cache, so
     * the next call tries again.
     */
    public final Class getParcelizer(Class cls) throws ClassNotFoundException {
        String name = cls.getName();
        ObjectMap parcelMap = this.parcelizerCache;
        Class cls2 = (Class) parcelMap.get(name);
        if (cls2 != null) {
            return cls2;
        }
        Class<?> cls3 = Class.forName(cls.getPackage().getName() + "." + cls.getSimpleName() + "Parcelizer", false, cls.getClassLoader());
        parcelMap.put(cls.getName(), cls3);
        return cls3;
    }

    /**
     * A cache hit skips reflection entirely. Otherwise the method looked up is a declared method
     * named write that takes the class itself and a VersionedParcelReader, and getDeclaredMethod
     * throws NoSuchMethodException when there is no such method.
     */
    public final Method getWriteMethod(Class cls) throws ClassNotFoundException, NoSuchMethodException {
        String name = cls.getName();
        ObjectMap parcelMap = this.writeMethodCache;
        Method method = (Method) parcelMap.get(name);
        if (method != null) {
            return method;
        }
        Class parcelizer = getParcelizer(cls);
        System.currentTimeMillis();
        Method declaredMethod = parcelizer.getDeclaredMethod("write", cls, VersionedParcelReader.class);
        parcelMap.put(cls.getName(), declaredMethod);
        return declaredMethod;
    }
}
