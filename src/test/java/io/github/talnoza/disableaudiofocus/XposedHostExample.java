/*
 * Plays the Xposed host for tests and manual runs. It reads the entry class name from the module's
 * xposed_init asset, constructs that class and hands it a LoadPackageParam. It then builds a
 * MediaFocusControl and sends method calls through XposedBridge.call, so a registered hook
 * replaces the real method. The run test takes the package and a comma-separated usage list from
 * system properties and prints each result and focus holder.
 */
package io.github.talnoza.disableaudiofocus;

import android.media.AudioAttributes;
import android.media.AudioFocusInfo;
import android.media.AudioManager;
import android.os.Binder;
import com.android.server.audio.MediaFocusControl;
import com.android.server.audio.PlayerFocusEnforcer;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Does the Xposed framework's part.
@RunWith(RobolectricTestRunner.class)
public class XposedHostExample {
    static void load(String packageName) throws Exception {
        var lpparam = new XC_LoadPackage.LoadPackageParam();
        lpparam.packageName = packageName;
        lpparam.classLoader = XposedHostExample.class.getClassLoader();
        // The path is relative, so it resolves only from the module root. trim drops the trailing
        // newline.
        String name = Files.readString(Path.of("src/main/assets/xposed_init")).trim();
        ((IXposedHookLoadPackage) lpparam.classLoader.loadClass(name).getConstructor().newInstance()).handleLoadPackage(lpparam);
    }

    static MediaFocusControl newFocusControl() {
        Object enforcer = Proxy.newProxyInstance(PlayerFocusEnforcer.class.getClassLoader(), new Class<?>[] {PlayerFocusEnforcer.class},
                (proxy, method, args) -> method.getReturnType() == long.class ? 0L : method.getReturnType() == boolean.class ? false : null);
        return new MediaFocusControl(RuntimeEnvironment.getApplication(), (PlayerFocusEnforcer) enforcer) {};
    }

    static Object call(MediaFocusControl control, String name, Object... args) {
        // Method equality compares class, name and parameter types, so this fresh copy finds the
        // hook stored by hookAllMethods. Only the first method with the name is used, so overloads
        // are not told apart.
        return XposedBridge.call(Arrays.stream(MediaFocusControl.class.getDeclaredMethods())
                .filter(method -> method.getName().equals(name)).findFirst().get(), control, args);
    }

    static Object request(MediaFocusControl control, int usage) {
        // The arguments follow requestAudioFocus's parameter order: the attributes, the gain
        // request, a new binder, no callback, and a client id and package built from the usage,
        // followed by fixed values.
        return call(control, "requestAudioFocus", new AudioAttributes.Builder().setUsage(usage).build(), AudioManager.AUDIOFOCUS_GAIN,
                new Binder(), null, "client-" + usage, "app-" + usage, 0, 35, false, 0, true);
    }

    static String holder(MediaFocusControl control) {
        List<AudioFocusInfo> stack = (List<AudioFocusInfo>) call(control, "getFocusStack");
        // The top of the focus stack is its last element, and an empty stack reads as "nobody".
        return stack.isEmpty() ? "nobody" : stack.get(stack.size() - 1).getClientId();
    }

    @Test
    public void run() throws Exception {
        load(System.getProperty("package", "android"));
        var control = newFocusControl();
        for (String usage : System.getProperty("usages", "1,14,2").split(",")) {
            System.out.println("usage " + usage + ": result " + request(control, Integer.parseInt(usage)) + ", focus held by " + holder(control));
        }
    }
}
