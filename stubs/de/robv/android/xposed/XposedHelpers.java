// Stand-in for the Xposed framework.
package de.robv.android.xposed;

public final class XposedHelpers {
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        try {
            return Class.forName(className, false, classLoader);
        } catch (ClassNotFoundException e) {
            // Xposed throws its own XposedHelpers.ClassNotFoundError here; this stub throws
            // NoClassDefFoundError instead.
            throw new NoClassDefFoundError(className);
        }
    }
}
