package cn.com.obrafen.ziwu.host;

import dalvik.system.DexFile;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for ARouter: on a device ARouter finds its route tables by listing the classes in
 * the APK's dex files, which Robolectric doesn't have. This shadow lists the route classes that the
 * annotation processor wrote, from the class path, so ARouter's own init and navigation run
 * unchanged. Switched on in robolectric.properties.
 */
@Implements(DexFile.class)
public class RouteDexFileShadow {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        List<String> names = new ArrayList<>();
        Enumeration<URL> dirs = RouteDexFileShadow.class.getClassLoader().getResources(ROUTES);
        while (dirs.hasMoreElements()) {
            URL dir = dirs.nextElement();
            if (!"file".equals(dir.getProtocol())) {
                continue;
            }
            String[] files = new File(dir.toURI()).list();
            for (String file : files == null ? new String[0] : files) {
                if (file.endsWith(".class")) {
                    names.add(ROUTES.replace('/', '.') + "." + file.substring(0, file.length() - 6));
                }
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }
}
