// Stand-in for androidx.fragment.app.FragmentFactory (AndroidX Fragment): creates fragments by
// class name through their public no-argument constructor.
package androidx.fragment.app;

public class FragmentFactory {
    /**
     * Loads the class again on every call, whereas the AndroidX FragmentFactory caches loaded
     * fragment classes per class loader.
     */
    public static Class<? extends Fragment> loadFragmentClass(ClassLoader classLoader, String className) {
        try {
            return Class.forName(className, false, classLoader).asSubclass(Fragment.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new Fragment.InstantiationException("Unable to instantiate fragment " + className, e);
        }
    }

    public Fragment instantiate(ClassLoader classLoader, String className) {
        try {
            return loadFragmentClass(classLoader, className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new Fragment.InstantiationException("Unable to instantiate fragment " + className
                    + ": make sure class name exists, is public, and has an empty constructor that is public", e);
        }
    }
}
