// Stand-in for the Xposed framework.
package de.robv.android.xposed;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class XposedBridge {
    private static final Map<Member, XC_MethodHook> hooks = new HashMap<>();

    /**
     * Unlike Xposed, which keeps every callback and returns a set of unhook handles, this stub
     * returns nothing and keeps one hook per method, with a later hook replacing an earlier one.
     */
    public static void hookAllMethods(Class<?> hookClass, String methodName, XC_MethodHook callback) {
        for (Method method : hookClass.getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                hooks.put(method, callback);
            }
        }
    }

    // Stands for the runtime patch: runs the hook, if any, else the method.
    public static Object call(Member method, Object thisObject, Object... args) {
        XC_MethodHook hook = hooks.get(method);
        if (hook == null) {
            return invokeOriginalMethod(method, thisObject, args);
        }
        var param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        return ((XC_MethodReplacement) hook).replaceHookedMethod(param);
    }

    public static Object invokeOriginalMethod(Member method, Object thisObject, Object[] args) {
        try {
            // Xposed's version also accepts constructors and throws reflection exceptions as they
            // are. This stub handles methods only and wraps those exceptions in RuntimeException.
            Method original = (Method) method;
            original.setAccessible(true);
            return original.invoke(thisObject, args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
