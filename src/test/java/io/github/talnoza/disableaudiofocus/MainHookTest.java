/*
 * Tests the module's audio focus hook by loading its entry class the way the Xposed host would and
 * then sending requests to a stubbed MediaFocusControl. Further tests check how the entry class
 * handles other packages and a null parameter, and call the hook's fallbacks directly.
 */
package io.github.talnoza.disableaudiofocus;

import static io.github.talnoza.disableaudiofocus.XposedHostExample.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.media.AudioAttributes;
import android.media.AudioManager;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.AudioFocusHook;

@RunWith(RobolectricTestRunner.class)
public class MainHookTest {
    @Test
    public void systemServerGrantsNonMediaRequestsWithoutFocus() throws Exception {
        // Loading as "android" installs the hook. The first media request then takes focus as
        // client-1, since the client id is "client-" plus the usage and USAGE_MEDIA is 1.
        load("android");
        var control = newFocusControl();
        request(control, AudioAttributes.USAGE_MEDIA);
        assertEquals("client-1", holder(control));
        // The voice call request is granted, but client-2 is never pushed on the focus stack, so
        // the media client keeps focus.
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, request(control, AudioAttributes.USAGE_VOICE_COMMUNICATION));
        assertEquals("client-1", holder(control));
    }

    @Test
    public void otherPackagesLookNothingUp() {
        var lpparam = new XC_LoadPackage.LoadPackageParam();
        // The loader has no parent beyond bootstrap, so any lookup of a framework class through it
        // would fail; passing requires returning before any lookup, first with a null package name
        // and then with a non-system one.
        lpparam.classLoader = new ClassLoader(null) {};
        new MainHook().handleLoadPackage(lpparam);
        lpparam.packageName = "com.example";
        new MainHook().handleLoadPackage(lpparam);
    }

    @Test
    public void nullLoadPackageParamNamesTheCaller() {
        // The expected message is the form Kotlin's parameter null checks use, and the top stack
        // frame must be MainHook itself.
        var e = assertThrows(NullPointerException.class, () -> new MainHook().handleLoadPackage(null));
        assertEquals("Parameter specified as non-null is null: method " + MainHook.class.getName() + ".handleLoadPackage, parameter lpparam", e.getMessage());
        assertEquals(MainHook.class.getName(), e.getStackTrace()[0].getClassName());
    }

    @Test
    public void audioFocusHookSkipsUnknownAndRejectsNullOriginal() throws Exception {
        var param = new XC_MethodHook.MethodHookParam();
        param.method = HashMap.class.getMethod("get", Object.class);
        param.thisObject = new HashMap<>();
        param.args = new Object[] {"not attributes"};
        // Arguments that are not AudioAttributes get GRANTED without the method being run, so any
        // reflectable method works as the target.
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, new AudioFocusHook().replaceHookedMethod(param));
        param.args[0] = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build();
        // With media attributes the hook runs the original, and HashMap.get on the empty map
        // returns null, which must fail with this message.
        var e = assertThrows(NullPointerException.class, () -> new AudioFocusHook().replaceHookedMethod(param));
        assertEquals("invokeOriginalMethod(...) must not be null", e.getMessage());
    }
}
