/*
 * Stands in for the framework's focus request: it reads the usage from the first argument, runs
 * the original method only for media requests and answers every other request with a granted
 * result. The original's result is returned unchanged unless it is null, which raises a
 * NullPointerException.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioManager;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;

public final class AudioFocusHook extends XC_MethodReplacement {
    public final Object replaceHookedMethod(XC_MethodHook.MethodHookParam param) {
        ParamChecks.checkParamNotNull(param, "param");
        Object audioAttributesObject = param.args[0];
        // A null or non-AudioAttributes first argument becomes null here, so getUsage reports
        // USAGE_UNKNOWN and the request is granted directly.
        AudioAttributes attr = audioAttributesObject instanceof AudioAttributes ? (AudioAttributes) audioAttributesObject : null;
        int usage = getUsage(attr);
        // Only media usage goes through the real focus logic and can be denied or delayed there.
        if (usage != AudioAttributes.USAGE_UNKNOWN && isMediaUsage(usage)) {
            Object replaceHookedMethodResult = XposedBridge.invokeOriginalMethod(param.method, param.thisObject, param.args);
            if (replaceHookedMethodResult == null) {
                NullPointerException exception = new NullPointerException("invokeOriginalMethod(...) must not be null");
                // The exception is created in this class, so no trace frame matches ParamChecks
                // and the whole trace is kept.
                ParamChecks.trimNullPointerStack(exception);
                throw exception;
            }
            return replaceHookedMethodResult;
        }
        // Other requests are reported as granted without actually taking focus
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private final int getUsage(AudioAttributes attr) {
        if (attr != null) {
            return attr.getUsage();
        }
        return AudioAttributes.USAGE_UNKNOWN;
    }

    private final boolean isMediaUsage(int usage) {
        if (usage == AudioAttributes.USAGE_MEDIA) {
            return true;
        }
        return false;
    }
}
