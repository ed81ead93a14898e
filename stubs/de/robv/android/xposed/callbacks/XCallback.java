// Stand-in for the Xposed framework.
package de.robv.android.xposed.callbacks;

public abstract class XCallback {
    public static class Param {
    }
}
