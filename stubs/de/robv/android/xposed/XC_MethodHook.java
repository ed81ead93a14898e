// Stand-in for the Xposed framework.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XCallback;

import java.lang.reflect.Member;

public abstract class XC_MethodHook {
    /**
     * Unlike Xposed's MethodHookParam, this stub has no result or throwable, so hooks can only
     * return a value.
     */
    public static final class MethodHookParam extends XCallback.Param {
        public Member method;
        public Object thisObject;
        public Object[] args;
    }
}
