/*
 * Finds classes in the app's own APK files whose fully qualified names start with any of the given
 * prefixes. It reads the base APK and any split APKs, lists every class name in their dex files,
 * skips nested classes, and loads the matches through the app's class loader without initializing
 * them. A failure on one APK is logged, and scanning moves on to the next.
 */
package com.melleria.sdk.framework.base;

import android.content.Context;

import com.melleria.sdk.log.MLog;

import dalvik.system.DexFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class DexScanHelper {

    private static final Singleton<DexScanHelper> DexScanHelperSingleton = new Singleton<DexScanHelper>() {
        @Override
        public DexScanHelper create() {
            return new DexScanHelper();
        }
    };

    public static DexScanHelper getHelper(){
        return DexScanHelperSingleton.get();
    }

    /**
     * 通过配置的包名扫描dex返回需要的类
     *
     * @param context
     * @param patten
     * @return
     */
    public List<Class> getClassesFromDex(Context context, String[] patten) {
        List<Class> list = new ArrayList<>();
        DexFile df = null;
        List<String> sourcePaths = new ArrayList<>();
        // Split APKs carry their own dex files, so classes in them are found only because each
        // split path is scanned as well.
        sourcePaths.add(context.getApplicationInfo().sourceDir);
        if (context.getApplicationInfo().splitSourceDirs != null) {
            sourcePaths.addAll(Arrays.asList(context.getApplicationInfo().splitSourceDirs));
        }
        for (String path : sourcePaths) {
            try {//通过DexFile查找当前的APK中可执行文件
                df = new DexFile(path);
                Enumeration<String> enumeration = df.entries();
                while (enumeration.hasMoreElements()) {//获取df中的元素  这里包含了所有可执行的类名 该类名包含了包名+类名的方式
                    String className = enumeration.nextElement();
                    // A class that matches more than one prefix is added once for each match, so
                    // the result can hold duplicates.
                    for (String str : patten) {
                        if (className.startsWith(str)) {//判断是否以过滤器中的字符串开头，true则装入返回的类列表中
                            // Names containing '$' are nested or anonymous classes, for example
                            // com.example.Foo$1. They are skipped even when the prefix matches.
                            if (className.contains("$")) {
                                continue;
                            }
                            try {
                                // Passing false leaves static initializers unrun, so scanning
                                // executes no code in the classes it finds.
                                Class classz =
                                        Class.forName(className, false, context.getClassLoader());
                                list.add(classz);
                            } catch (ClassNotFoundException ignored) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The loop continues with the next path, and the method returns whatever was
                // collected before and after this failure.
                MLog.e("DexScanHelper-getClassesFromDex-error", e);
            } finally {
                if (df != null) {
                    try {
                        df.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return list;
    }
}
