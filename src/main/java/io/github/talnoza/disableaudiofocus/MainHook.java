/*
 * Installs, once the system framework package loads, a hook that replaces every requestAudioFocus
 * method of MediaFocusControl with AudioFocusHook, so each focus request in the server is filtered
 * there.
 */
package io.github.talnoza.disableaudiofocus;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import unnamed.AudioFocusHook;
import unnamed.ParamChecks;

public final class MainHook implements IXposedHookLoadPackage {
    @Override
    public final void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        ParamChecks.checkParamNotNull(lpparam, "lpparam");
        String packageName = lpparam.packageName;
        // Only the system server hosts the audio focus control
        if (!"android".equals(packageName)) {
            return;
        }
        // The class is resolved through the loading package's own class loader, where the
        // framework's server classes live.
        Class<?> mediaFocusControl = XposedHelpers.findClass("com.android.server.audio.MediaFocusControl", lpparam.classLoader);
        XposedBridge.hookAllMethods(mediaFocusControl, "requestAudioFocus", new AudioFocusHook());
    }
}
