package com.melleria.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * Host stand-in for dalvik.system.DexFile: under Robolectric there is no dex, so entries() lists the
 * classes of the app's own build output, as the APK's dex would.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    private static final String ANCHOR = "com/melleria/sdk/framework/base/DexScanHelper.class";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        URL anchor = ShadowDexFile.class.getClassLoader().getResource(ANCHOR);
        if (anchor != null && "file".equals(anchor.getProtocol())) {
            String path = new File(anchor.getPath()).getPath();
            File root = new File(path.substring(0, path.length() - ANCHOR.length()));
            collect(root, "", names);
        }
        // a dex lists its classes sorted by name
        Collections.sort(names);
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                names.add(prefix + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
