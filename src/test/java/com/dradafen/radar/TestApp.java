package com.dradafen.radar;

import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.common.data.SPUtil;
import com.telink.ble.mesh.foundation.MeshService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import sim.SimDevices;

/**
 * The app as each test starts it: Robolectric gives every test a new Application but keeps the classes
 * of the earlier tests, so the process-wide singletons and static lists are emptied first, as in a
 * process that starts anew.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // Statics are emptied before super.onCreate, so whatever App sets up during its start
        // survives the reset.
        resetStatics();
        // The last tap's time is kept in a static field too, and each test's clock starts again.
        ButtonFastUtil.isFastDoubleClick(0);
        // The simulated mesh and devices are the process's surroundings: they start empty too.
        MeshService.reset();
        SimDevices.clear();
        super.onCreate();
        // No test reaches the built-in server address: a test that needs the server starts the stand-in.
        SPUtil.putSetting("DATA_HTTP_URL", "http://127.0.0.1:9/");
    }

    private static void resetStatics() {
        try {
            // The root is App.class's path minus its package path, so the classes must sit in a
            // directory, not a jar, for Files.walk.
            String app = App.class.getClassLoader().getResource("com/dradafen/radar/App.class").getPath();
            Path root = new File(app.substring(0, app.length() - "com/dradafen/radar/App.class".length())).toPath();
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                // Library packages are left alone. A path like com/x/Y$Z.class becomes com.x.Y$Z,
                // the binary name Class.forName takes.
                names = files.map(p -> root.relativize(p).toString())
                        .filter(n -> n.endsWith(".class") && !n.startsWith("android") && !n.startsWith("androidx")
                                && !n.startsWith("com/google") && !n.startsWith("com/bumptech") && !n.startsWith("butterknife"))
                        .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
            for (String name : names) {
                // false loads the class without running its static initializer.
                Class<?> cls = Class.forName(name, false, App.class.getClassLoader());
                for (Field field : cls.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Primitive statics such as counters and flags keep their values from test to
                    // test.
                    if (!Modifier.isStatic(mod) || field.getType().isPrimitive()) {
                        continue;
                    }
                    // break skips the rest of this class: an uninitialized class holds nothing to
                    // reset, and reading its fields would initialize it.
                    if (!isInitialized(cls)) {
                        break;
                    }
                    field.setAccessible(true);
                    // A non-final static of the class's own type is set to null; any other
                    // reference keeps its object, and only a map or collection in it is emptied.
                    if (!Modifier.isFinal(mod) && field.getType() == cls) {
                        field.set(null, null);
                    } else {
                        Object value = field.get(null);
                        if (value instanceof Map) {
                            ((Map<?, ?>) value).clear();
                        } else if (value instanceof Collection) {
                            ((Collection<?>) value).clear();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops the app start, so no test runs on another test's state.
            throw new IllegalStateException(e);
        }
    }

    /** Whether the class already ran its static initializer (reading a field would run it). */
    private static boolean isInitialized(Class<?> cls) throws Exception {
        // shouldBeInitialized is true while the static initializer has not yet run; it is reached
        // through the theUnsafe field.
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        return !((sun.misc.Unsafe) f.get(null)).shouldBeInitialized(cls);
    }
}
