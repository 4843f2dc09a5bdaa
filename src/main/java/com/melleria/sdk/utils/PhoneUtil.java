/*
 * Collects device, SIM, network, display, storage and memory facts for the SDK, and derives a user
 * region code from the SIM country. The region flow runs initArea, then setCheckSim, then
 * checkSim, which reads getCellularOperator and hasSim and writes the shared static USER_AREA.
 * Several identifiers (ANDROID_ID, the device UUID, the device name and the numeric uid) are
 * memoised in static fields and, for most of them, also persisted through SPUtils, so later calls
 * skip the lookup. The MAC helpers form a fallback chain inside getMac. The size formatters cache
 * totals, which do not change, but recompute free values on each call.
 */
package com.melleria.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.MainlandInterceptConfig;
import com.melleria.base.utils.ApkUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.log.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class PhoneUtil {
    /**
     * Decimal (power-of-1000) unit thresholds used by formatBytesIOSStyle, so 1,500,000 bytes
     * formats as 1.5MB and not as about 1.4MB.
     */
    private static final long KB_IOS_STYLE = 1000L;
    private static final long MB_IOS_STYLE = 1000L * 1000L;
    private static final long GB_IOS_STYLE = 1000L * 1000L * 1000L;
    /**
     * Returned by the formatted size and memory getters whenever the lookup throws or memory info
     * cannot be read; it is never cached.
     */
    private static final String SIZE_FAILURE_SENTINEL = "0";
    private static final String SIZE_BELOW_KB = "<1KB";
    /**
     * Lazily filled totals; volatile so a value written by one thread is seen by others. A null
     * value means not computed yet, or the last attempt failed.
     */
    private static volatile String sCachedTotalDiskFormatted;
    private static volatile String sCachedTotalMemoryFormatted;

    /**
     * 33-symbol alphabet of digits 2-9 and letters A-Z without O, indexed by generateShortUuid
     * with modulo 0x21 (33), so every index is in range.
     */
    public static String[] chars = new String[]{
            "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"
    };

    /**
     * Memoised ANDROID_ID; an empty value means not read yet or unavailable, so getAndroidId
     * retries on the next call.
     */
    private static String mAndroidId = "";

    /**
     * In-memory copy of the numeric uid that getAliUid persists under its preference key.
     */
    private static String mAliUid = "";
    /**
     * Lazily filled caches for getLtDeviceUUID, getLtSessionId and getLtDeviceName; null or blank
     * means the value must be loaded or generated.
     */
    private static String mLtDeviceUUID;
    private static String mLtSessionId;
    private static String mLtDeviceName;
    //大陆拦截检测结果：0大陆，1非大陆，3未知
    private static String USER_AREA;
    /**
     * Set only after initArea finishes without an exception, so a failed run leaves it false and
     * the next call retries.
     */
    public static boolean isInitArea = false;

    /**
     * Name of the TelephonyManager method that getSimStateBySlotIdx invokes by reflection with a
     * slot index.
     */
    private static final String SIM_STATE = "getSimState";
    /**
     * May return null before initArea or setUserArea has run, since USER_AREA has no initial
     * value.
     */
    public static String getUserArea(){
        return USER_AREA;
    }

    /**
     * 设置用户区域参数
     *
     * @param userArea 用户区域
     */
    public static void setUserArea(String userArea) {
        USER_AREA = userArea;
    }

    /**
     * Resets the region to "3" (unknown) before reading config, so a failure before setCheckSim
     * still leaves a defined value. A config switch of "0" forces the region to "1" without a SIM
     * check; any other value, including a missing config, runs checkSim.
     */
    public static void initArea() {
        // 重复初始化
        if (isInitArea){
            MLog.i("================mainlandIntercept=============: PhoneUtil.iniArea 不再重复初始化,用户区域》"+USER_AREA);
            return;
        }
        USER_AREA = "3";
        try {
            IConfig info = ConfigService.getService().getConfigInfo();
            // A null config or a null intercept section both leave the switch empty, which falls
            // into the SIM-check branch below.
            MainlandInterceptConfig mainlandInterceptConfig = info != null ? info.getMainlandInterceptConfig() : null;
            String onedotone = "";

            if (mainlandInterceptConfig != null) {
                onedotone = mainlandInterceptConfig.getSdkSwitch();
            }
            MLog.e("================mainlandIntercept=============: " + onedotone);
            if("0".equals(onedotone)){
                setCheckSim(false);
            }else{
                setCheckSim(true);
            }
            isInitArea = true;
        } catch (Exception e) {
            MLog.e(e);
            MLog.i("================mainlandIntercept=============: PhoneUtil.iniArea 初始化异常====="+e.getMessage());
            isInitArea = false;
        }finally {
            //设置完成输出值
            MLog.e("================用户区域=============: " + PhoneUtil.USER_AREA);
        }
    }


    /**
     * false writes "1" directly; true delegates to checkSim, which overwrites USER_AREA with "0",
     * "1" or "3".
     */
    public static void setCheckSim(boolean check) {
        if (!check) {
            USER_AREA = "1";
            MLog.d("大陆拦截检测关闭，设置地区：" + USER_AREA);
        } else {
            checkSim();
        }
    }

    private static void checkSim() {
        MLog.d("大陆拦截检测开始，当前地区：" + USER_AREA);
        try {
            // Reaches the current Application through the hidden ActivityThread.currentApplication
            // method, so no Context has to be passed in; any reflection failure lands in the catch
            // and yields "3".
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            method.setAccessible(true);
            Application activity = (Application) method.invoke(null);
            String simSate = getCellularOperator(activity.getApplicationContext());

            // A blank country ISO, or the no-SIM marker string that getCellularOperator returns,
            // means the region cannot be judged, so it becomes "3".
            if (PreCheck.isAnyBlank(simSate) || "未检测到sim卡".equalsIgnoreCase(simSate)) {
                USER_AREA = "3";
            } else if ("未打开蜂窝数据网络".equalsIgnoreCase(simSate) || simSate.equalsIgnoreCase("cn") ) {
                USER_AREA = "0";

                ShushuLogHelper.getInstance().userMainLandReport("","","中国大陆运营商","");
            } else {
                USER_AREA = "1";
            }
        } catch (Exception e) {
            MLog.e("checkSim:", e);
            USER_AREA = "3";
        } finally {
            MLog.d("大陆拦截检测结束，当前地区：" + USER_AREA);
        }
    }


    /**
     * 获取当前系统国家
     *
     * @param context 当前执行环境上下文
     */
    public static String getCountry(Context context) {
        // Uses the deprecated Configuration.locale field, which gives the primary locale of this
        // Context's resources.
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return country;
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language;
    }

    /**
     * Changes the Configuration object of this Resources in place and pushes it with the
     * deprecated updateConfiguration, so only resources reached through this Context see the new
     * locale.
     */
    public static void setLanguage(Context context, Locale locale){
        Resources resources = context.getResources();

        //获取屏幕的默认设置
        DisplayMetrics dm = resources.getDisplayMetrics();
        //获取相关配置
        Configuration config = resources.getConfiguration();

        config.locale = locale;
        //执行更新
        resources.updateConfiguration(config, dm);
    }

    /**
     * 获取ANDROID_ID的值
     *
     * @param context 当前执行上下文
     * @return 返回ANDROID_ID字符串
     */
    public static String getAndroidId(Context context) {
        // Only a non-empty cached value short-circuits; an empty ANDROID_ID is read again on each
        // call.
        if (!TextUtils.isEmpty(mAndroidId)) {
            return mAndroidId;
        }
        try {
            mAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            MLog.e(e);
        }
        // Normalises both a null result and the literal text "null" to an empty string, so callers
        // never receive null.
        if (mAndroidId == null || "null".equals(mAndroidId)) {
            mAndroidId = "";
        }
        return mAndroidId;
    }

    /**
     * 获取设备序列号信息
     *
     * @return 返回设备序列号字符串
     */
    public static String getSerialno() {
        return Build.SERIAL;
    }

    @SuppressLint("PrivateApi")
    public static String getSerialNumber() {
        String serial = "";
        try {
            // SystemProperties is a hidden class, so it is loaded by name and its two-argument
            // get(key, default) is invoked with an empty default.
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serial = (String) (get.invoke(c, "ro.serialno", ""));
        } catch (Exception e) {
            MLog.e(e);
        }
        // Reflection failure or a missing property ends as an empty string, not null.
        if (serial == null || "null".equals(serial)) {
            serial = "";
        }
        return serial;
    }

    /**
     * 获取设备的唯一标识serial
     *
     * @param context
     * @return 返回序列号字符串
     */
    public static String getUniqueSerial(Context context) {
        // Joins MAC, Build.SERIAL and ANDROID_ID with "|" and cuts the result to 100 characters;
        // for example a 17-character MAC, an 8-character serial and a 16-character id give
        // 17+1+8+1+16 = 43 characters, which are kept whole.
        String serial = getMac(context) + "|" + getSerialno() + "|" + getAndroidId(context);
        if (serial.length() > 100) {
            serial = serial.substring(0, 100);
        }
        return serial;
    }

    /**
     * 获取操作系统版本信息
     *
     * @return 返回操作系统版本信息
     */
    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获得设备品牌
     *
     * @return 返回设备品牌信息
     */
    public static String getDeviceBrand() {
        return Build.MANUFACTURER;
    }

    /**
     * 获得设备型号
     *
     * @return 返回设备型号
     */
    public static String getDeviceMODEL() {
        return Build.MODEL;
    }

    public static boolean needFitNotchInScreen(Context context) {
        // Matches the upper-cased manufacturer by substring and sends it to one of four
        // vendor-specific notch probes; any other manufacturer gets false.
        String deviceBrand = PhoneUtil.getDeviceBrand().trim().toUpperCase();
        if (deviceBrand.contains("HUAWEI")) {
            return hasNotchInHuawei(context);
        } else if (deviceBrand.contains("VIVO")) {
            return hasNotchInVivo(context, VIVO_GROOVE);
        } else if (deviceBrand.contains("OPPO")) {
            return hasNotchInOppo(context);
        } else if (deviceBrand.contains("XIAOMI")) {
            return hasNotchInXiaomi(context);
        }
        return false;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId;
        // On one manufacturer running API 26 the notch_height dimen is used in place of
        // status_bar_height.
        if (PhoneUtil.getDeviceBrand().trim().toUpperCase().contains("XIAOMI") && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        } else {
            resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        }
        int statusBarHeight;
        // getIdentifier returns 0 when the dimen does not exist, so the height then falls back to
        // 35 passed through ApkUtil.dp2px.
        if (resourceId <= 0) {
            int dp = ApkUtil.dp2px(context, 35);
            statusBarHeight = dp;
        } else {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static boolean isFullscreen(Window window) {
        int flag = window.getAttributes().flags;
        boolean isFullScreen;
        // True only when FLAG_FULLSCREEN is set on the window's own attributes; system UI
        // visibility flags and inset state are not examined.
        if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            isFullScreen = true;
        } else {
            isFullScreen = false;
        }
        return isFullScreen;
    }

    public static void setDisplayInNotch(final Window window) {
        // On API 28 and above, short-edges cutout mode lets content extend into the cutout. The
        // method returns early, so the vendor reflection below runs only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //安卓9.0及以上，使用刘海区
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);

            // API 30 replaces the deprecated layout flags with setDecorFitsSystemWindows(false);
            // older releases get the equivalent stable and fullscreen layout flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            return;
        }

        String MANUFACTURER = Build.MANUFACTURER;
        // Without a manufacturer string neither vendor branch can match, so nothing is changed.
        if (TextUtils.isEmpty(MANUFACTURER)) return;

        if (MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            try {
                Object[] objects = new Object[1];
                //获取 LayoutParams 对象
                objects[0] = window.getAttributes();
                // Wraps the window's LayoutParams in a vendor extension class and sets a vendor
                // flag on it. The decor view layout is then updated so the changed parameters take
                // effect. Any Throwable, including a missing class, is ignored.
                Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                @SuppressLint("DiscouragedPrivateApi") Constructor<?> con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
                Object layoutParamsExObj = con.newInstance(objects);
                Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
                // 刘海屏支持标志
                method.invoke(layoutParamsExObj, 0x00010000);
                window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
            } catch (Throwable ignore) {
            }
        } else if (MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            try {
                // Calls a vendor-added Window.addExtraFlags(int) by reflection with a combined
                // flag mask; on other builds the method is missing and the exception is ignored.
                Method method = Window.class.getMethod("addExtraFlags", int.class);
                // 刘海区域显示标志
                method.invoke(window, 0x00000100 | 0x00000200 | 0x00000400);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 华为刘海屏判断
     */
    public static boolean hasNotchInHuawei(Context context) {
        // Every failure path, from a missing vendor class to a missing method or an invoke error,
        // leaves the default false.
        boolean hasNotch = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // The vendor utility class is loaded through the app's class loader, and its static
            // hasNotchInScreen method is invoked with the class object as the ignored receiver.
            @SuppressLint("PrivateApi") Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            MLog.d("hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            MLog.d("hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            MLog.d("hasNotchInScreen Exception");
        } catch (Throwable e) {
        }
        return hasNotch;
    }

    /**
     * Feature bit passed to hasNotchInVivo by needFitNotchInScreen.
     */
    public static final int VIVO_GROOVE = 0x00000020;

    /***
     * Vivo刘海屏判断
     * @param groove vivo 凹槽类型 0x00000020
     */
    public static boolean hasNotchInVivo(Context context, int groove) {
        boolean hasNotch = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // Loads a vendor class and asks its static isFeatureSupport whether the given feature
            // bit is present; false if the class or method is missing.
            @SuppressLint("PrivateApi") Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method isFeatureSupport = FtFeature.getMethod("isFeatureSupport", int.class);
            hasNotch = (boolean) isFeatureSupport.invoke(FtFeature, groove);
        } catch (Exception e) {
            MLog.e(e);
        }
        return hasNotch;
    }

    /**
     * Oppo刘海屏判断
     */
    public static boolean hasNotchInOppo(Context context) {
        // Relies on a vendor system feature declared through PackageManager, so no reflection is
        // needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 小米刘海屏判断.
     */
    public static boolean hasNotchInXiaomi(Context context) {
        boolean hasNotch = false;

        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi") Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // Reads an integer system property through hidden SystemProperties.getInt with default
            // 0; only the value 1 counts as a notch.
            hasNotch = (int) get.invoke(SystemProperties, new String("ro.miui.notch"), new Integer(0)) == 1;
        } catch (Exception e) {
            MLog.e(e);
        }

        return hasNotch;
    }

    /**
     * 生成随机编号
     *
     * @return
     */
    public static String getRandomNum() {
        String buildSerials = "";
        // Math.random() lies in [0,1), so (r*9+1)*1000 lies in [1000,10000) and the cast yields a
        // four-digit number from 1000 to 9999.
        int num = (int) ((Math.random() * 9 + 1) * 1000);
        String android_id = num + "";
        // Result is the 8-character short id followed by the four digits, 12 characters in total,
        // for example "R7K2MQ9A4821".
        buildSerials = generateShortUuid() + android_id;
        return buildSerials;
    }

    public static String generateShortUuid() {
        StringBuffer shortBuffer = new StringBuffer();
        UUID uuid = UUID.randomUUID();
        // Removing the dashes leaves 32 hex digits, which split into exactly 8 four-digit groups
        // for the loop below.
        String uuidStr = uuid.toString().replace("-", "");
        for (int i = 0; i < 8; i++) {
            String str = uuidStr.substring(i * 4, i * 4 + 4);
            // Each group is 0..65535 and is mapped onto the 33-symbol alphabet; for example "00ff"
            // is 255, and 255 % 33 = 24, which selects "R".
            int x = Integer.parseInt(str, 16);
            shortBuffer.append(chars[x % 0x21]);
        }
        return shortBuffer.toString();
    }

    /**
     * 获取本机mac地址
     *
     * @param mContext
     * @return
     */
    public static String getMac(Context mContext) {
        try {
            String macAddress = "";
            // Fallback order: the MAC of the interface holding the first non-loopback IPv4
            // address, then the first interface with any hardware address, then the ifconfig
            // output. Each of the first two lookups runs twice, once for the emptiness test and
            // once for the value.
            if (!TextUtils.isEmpty(getMacAddress())) {
                macAddress = getMacAddress();
            } else if (!TextUtils.isEmpty(getMachineHardwareAddress())) {
                macAddress = getMachineHardwareAddress();
            } else {
                macAddress = getLocalMacAddressFromBusybox();
            }
            return macAddress;
        } catch (Exception e) {
            MLog.e(e);
        }
        // Reached only when one of the lookups throws out of getMac itself.
        return "02:00:00:00:00:00";
    }


    public static String getLocalMacAddressFromWifiInfo(final Context context) {
        String wifiManager = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Any exception, such as a missing WifiManager, is ignored and leaves the empty
            // string.
            wifiManager = info.getMacAddress();
        } catch (Exception e) {
        }
        if (wifiManager == null || "null".equals(wifiManager)) {
            wifiManager = "";
        }

        return wifiManager;
    }

    /**
     * 获取手机的mac地址
     * @param context
     * @return String
     */
    public static String getMacAddress(Context context) {
        String str = "";
        String macAddress = "";
        Process pp = null;
        try {
            // Reads the wlan0 address file through a cat subprocess. Only the first line is kept,
            // trimmed, and the process is destroyed in finally.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macAddress = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            if (pp != null) {
                pp.destroy();
            }
        }

        if (macAddress == null || "".equals(macAddress)) {
            try {
                // Fallback to the eth0 address file, upper-cased and cut to 17 characters, the
                // length of "XX:XX:XX:XX:XX:XX". A missing or shorter file throws, which is logged
                // and leaves the empty string.
                macAddress = loadFileAsString("/sys/class/net/eth0/address")
                        .toUpperCase().substring(0, 17);
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        return macAddress;
    }

    /**
     * 通过WifiManager获取MAC地址
     *
     * @return
     */
    @SuppressWarnings("resource")
    private static String getMacAddress0(final Context context) {
        // Returns an empty string without touching WifiManager when ACCESS_WIFI_STATE is not
        // granted to the caller or to this app.
        if (isAccessWifiStateAuthorized(context)) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            try {
                return wifiManager.getConnectionInfo()
                        .getMacAddress();
            } catch (Exception e) {
                return "";
            }

        }
        return "";
    }

    /**
     * Check whether accessing wifi state is permitted
     *
     * @param context
     * @return
     */
    private static boolean isAccessWifiStateAuthorized(Context context) {
        if (PackageManager.PERMISSION_GRANTED == context
                .checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * java流的方式加载文件
     *
     * @param filePath
     * @return
     *
     */
    private static String loadFileAsString(String filePath) throws Exception {
        // The reader is closed only when loadReaderAsString returns normally; an exception
        // propagates to the caller before close runs.
        FileReader reader = new FileReader(filePath);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * 将reader中的内容读入到字符串中
     *
     * @param reader
     * @return
     *
     */
    private static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // Reads in 4096-char chunks until read returns -1; a return of 0 simply appends nothing
        // and loops again.
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }


    /**
     * 根据本机IP获取对应网卡的MAC地址
     *
     * @return
     */
    public static String getMacAddress() {
        String mac = null;
        try {
            // Finds the interface owning the first non-loopback IPv4 address. A null address or
            // interface causes an exception that the empty catch turns into a null return.
            NetworkInterface network = NetworkInterface.getByInetAddress(getLocalInetAddress());
            byte[] mHardwareAddress = network.getHardwareAddress();

            StringBuffer buf = new StringBuffer();
            int i;
            String str;
            for (i = 0; i < mHardwareAddress.length; i++) {
                if (i != 0) {
                    buf.append(':');
                }
                str = Integer.toHexString(mHardwareAddress[i] & 0xFF);
                // Adding the int 0 to the string pads single hex digits; for example byte 0x0A
                // becomes "a", then "0a", and after upper-casing "0A".
                buf.append(str.length() == 1 ? 0 + str : str);
            }
            mac = buf.toString().toUpperCase();
        } catch (Exception e) {
        }
        return mac;
    }

    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//是否还有元素
                NetworkInterface ni = (NetworkInterface) en_netInterface.nextElement();//得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // Keeps the first address that is not loopback and contains no ':', which
                    // excludes IPv6. Any other address is reset to null so a finished inner loop
                    // leaves ip null and the outer loop moves on.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            MLog.e(e);
        }
        return ip;
    }

    /**
     * 获取第一个可用网卡的硬件地址
     *
     * @return
     */
    public static String getMachineHardwareAddress() {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            MLog.e(e);
        }
        String hardWareAddress = null;
        NetworkInterface iF = null;
        if (interfaces == null) {
            // Null when enumeration fails, and also null when no interface reports a hardware
            // address, such as loopback only.
            return null;
        }
        while (interfaces.hasMoreElements()) {
            iF = interfaces.nextElement();
            try {
                // bytesToString returns null for a null or empty address, so the loop keeps
                // searching until some interface has real bytes.
                hardWareAddress = bytesToString(iF.getHardwareAddress());
                if (hardWareAddress != null)
                    break;
            } catch (SocketException e) {
                MLog.e(e);
            }
        }
        return hardWareAddress;
    }

    /***
     * byte转为String
     *
     * @param bytes
     * @return
     */
    private static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            // Each byte is printed as two upper-case hex digits plus a colon, and the final colon
            // is deleted; for example {0x00, 0x1A} gives "00:1A:" and then "00:1A".
            buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

    /**
     * linux通过busybox获取本地存储的Mac地址
     *
     * @return
     */
    public static String getLocalMacAddressFromBusybox() {
        String result = "";
        String Mac = "";
        // callCmd returns the first output line that contains "HWaddr", or null when the output
        // ends without such a line.
        result = callCmd("busybox ifconfig", "HWaddr");

        if (result == null) {
            // Returns a fixed marker string in place of a MAC when no matching line was found.
            return "网络异常";
        }

        if (result.length() > 0 && result.contains("HWaddr") == true) {
            // Takes the text after the 6 characters of "HWaddr" and drops the final character of
            // the line.
            Mac = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
            result = Mac;
        }
        return result;
    }

    private static String callCmd(String cmd, String filter) {
        String result = "";
        String line = "";
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader ir = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(ir);

            // Stops at the first line containing the filter. Earlier lines are concatenated into
            // result, but the assignment after the loop replaces them with the matching line, or
            // with null if the stream ended.
            while ((line = br.readLine()) != null && line.contains(filter) == false) {
                result += line;
            }

            // If exec or reading throws, this assignment is skipped, so result keeps its previous
            // content, which is empty when exec itself failed.
            result = line;
        } catch (Exception e) {
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }
        return result;
    }

    /**
     * SD卡可用大小
     *
     * @return
     */
    public static long getSDFreeSize() {

        try {
            File path = Environment.getExternalStorageDirectory();
            //1.获取单个数据块的大小(Byte)
            StatFs sf = null;
            // Uses the long block getters; free blocks include those reserved for the system,
            // unlike available blocks.
            sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSizeLong();
            //2.空闲的数据块的数量

            long freeBlocks = sf.getFreeBlocksLong();
            //3.返回SD卡空闲大小

            return (freeBlocks * blockSize) / 1024 / 1024; //单位MB
        } catch (Exception e) {
            MLog.e(e);
        }
        // Failure returns 1 and not 0.
        return 1;
    }

    /**
     * dp2px.
     *
     * @param context the context
     * @param dpValue the dp value
     *
     * @return the int
     */
    public static int dp2px(Context context, float dpValue) {
        // applyDimension multiplies by display density, and the cast truncates; for example 10dp
        // at density 2.75 is 27.5 and becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 获取手机订阅服务提供商
     *
     * @param context
     * @return
     */
    public static String getSubscriptionOperator(Context context) {
        String type = "";
        try {
            // The no-SIM marker string is returned instead of an operator code; an exception after
            // the check leaves the empty string.
            if (!PhoneUtil.hasSim(context)) {
                return "未检测到sim卡";
            }
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getNetworkOperator reports the numeric code of the registered network, which can
            // differ from the SIM issuer that getSimOperator reports.
            type = telephony.getNetworkOperator();
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * 获取SIM卡国家代码
     *
     * @param context
     * @return
     */
    public static String getCellularOperator(Context context) {
        String name = "";
        try {
            if (!PhoneUtil.hasSim(context)) {
                return "未检测到sim卡";
            }
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the SIM's lower-case ISO country code as reported by TelephonyManager;
            // checkSim compares it case-insensitively.
            name = telephony.getSimCountryIso();
        } catch (Exception e) {
            MLog.e(e);
        }
        return name;
    }

    /**
     * 获取订阅类型
     *
     * @param context
     * @return 0其他 1中国移动 2中国联通 3中国电信 -1 未检测到sim卡
     */
    public static int getSubscriptionOperatorType(Context context) {
        // Unlike the other lookups this method has no try/catch, so a TelephonyManager exception
        // reaches the caller.
        if (!PhoneUtil.hasSim(context)) {
            return -1;
        }
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorNum = iPhoneManager.getNetworkOperator();
        // Compares the registered network's numeric operator code against three fixed groups that
        // map to 2, 1 and 3, following the mapping in the Javadoc; any other code, including an
        // empty one, gives 0.
        if ("46001".equals(operatorNum) || "46006".equals(operatorNum) || "46009".equals(operatorNum)) {
            return 2;
        } else if ("46000".equals(operatorNum) || "46002".equals(operatorNum) || "46004".equals(operatorNum) || "46007".equals(operatorNum)) {
            return 1;
        } else if ("46003".equals(operatorNum) || "46005".equals(operatorNum) || "46011".equals(operatorNum)) {
            return 3;
        }
        return 0;
    }

    /**
     * 获取蜂窝网络类型
     *
     * @param context
     * @return 0其他 1中国移动 2中国联通 3中国电信 -1 未检测到sim卡 -2 未打开蜂窝数据网络
     */
    public static int getCellularOperatorType(Context context) {
        if (!PhoneUtil.hasSim(context)) {
            return -1;
        }
        // The mobile-data check comes after the SIM check, so a device without a SIM reports -1
        // even when data is off.
        if (!isMobileDataEnabled(context)) {
            return -2;
        }
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Same code groups as getSubscriptionOperatorType, but matched against the SIM issuer code
        // from getSimOperator.
        String operatorNum = iPhoneManager.getSimOperator();
        if ("46001".equals(operatorNum) || "46006".equals(operatorNum) || "46009".equals(operatorNum)) {
            return 2;
        } else if ("46000".equals(operatorNum) || "46002".equals(operatorNum) || "46004".equals(operatorNum) || "46007".equals(operatorNum)) {
            return 1;
        } else if ("46003".equals(operatorNum) || "46005".equals(operatorNum) || "46011".equals(operatorNum)) {
            return 3;
        }
        return 0;
    }

    @SuppressLint("HardwareIds")
    public static String getSimOperatorName(Context context) {
        if (!PhoneUtil.hasSim(context)) {
            return "无sim卡";
        }
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorNum = iPhoneManager.getSimOperator();
        // Same three code groups as the numeric variants, returned as display labels, with "other"
        // for anything else.
        if ("46001".equals(operatorNum) || "46006".equals(operatorNum) || "46009".equals(operatorNum)) {
            return "中国联通CUCC";
        } else if ("46000".equals(operatorNum) || "46002".equals(operatorNum) || "46004".equals(operatorNum) || "46007".equals(operatorNum)) {
            return "中国移动CMCC";
        } else if ("46003".equals(operatorNum) || "46005".equals(operatorNum) || "46011".equals(operatorNum)) {
            return "中国电信CTCC";
        }
        return "other";
    }

    @SuppressLint("HardwareIds")
    public static String getSimOperator(Context context) {
        if (!PhoneUtil.hasSim(context)) {
            return "";
        }
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Can still return an empty string even after hasSim passed, since hasSim on API 29 and
        // above checks only the SIM state.
        return iPhoneManager.getSimOperator();
    }

    /**
     * 检查设备蜂窝数据网络状态
     *
     * @return
     */
    public static boolean isMobileDataEnabled(Context context) {
        boolean isEnabled = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getMobileDataEnabled is a hidden ConnectivityManager method reached by reflection;
            // any Throwable, including its absence, leaves false.
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            isEnabled = (Boolean) getMobileDataEnabledMethod.invoke(cm);
        } catch (Throwable ignore) {
            MLog.e("isMobileDataEnabled", "Check mobile data encountered exception");
        }
        return isEnabled;
    }


    /**
     * 判断设备状态
     *
     * @param context
     * @return true 表示开启
     */
    public static boolean getDataEnabled(Context context) {
        boolean enabled = false;
        try {
            String methodName = "getDataEnabled";
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> tmClass = mTelephonyManager.getClass();
            // getDeclaredMethod searches only the runtime TelephonyManager class itself, not its
            // superclasses; a lookup failure throws and leaves false.
            Method method = tmClass.getDeclaredMethod(methodName);
            if (method != null) {
                enabled = (boolean) method.invoke(mTelephonyManager);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return enabled;
    }

    /**
     * 设备是否安装sim卡
     *
     * @param context
     * @return
     */
    public static boolean hasSim(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // On API 29 and above only a READY SIM counts. Older releases treat any non-empty SIM
        // operator code as present, which also covers SIMs that are not yet ready.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
        } else {
            return !TextUtils.isEmpty(telephony.getSimOperator());
        }
    }

    /**
     * 当前手机卡状态
     *
     * @param context
     * @param slotId
     * @return
     */
    public static boolean getSimStateBySlotIdx(final Context context, int slotId) {
        int typeState = TelephonyManager.SIM_STATE_UNKNOWN;
        // A null result from the reflective call, meaning the method is missing or failed, leaves
        // the state UNKNOWN and therefore false.
        Object simState = PhoneUtil.getSimByMethod(context, SIM_STATE, slotId);
        if (simState != null) {
            typeState = Integer.parseInt(simState.toString());
        }

        // Every state other than ABSENT and UNKNOWN counts as a present card, including PIN-locked
        // or not-ready states.
        if (typeState != TelephonyManager.SIM_STATE_ABSENT && typeState != TelephonyManager.SIM_STATE_UNKNOWN) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取SIM状态
     *
     * @param context
     * @param predictedMethodName
     * @param slotID              SIM卡索引
     * @return
     */
    public static Object getSimByMethod(Context context, String predictedMethodName, int slotID) {
        Object result = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Resolves the concrete TelephonyManager class at runtime and looks up a public method
            // with one int parameter named by the caller, such as getSimState(int).
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimID = telephonyClass.getMethod(predictedMethodName, parameter);
            Object[] obParameter = new Object[1];
            obParameter[0] = Integer.valueOf(slotID);
            Object getSimState = getSimID.invoke(telephony, obParameter);
            if (getSimState != null) {
                result = getSimState;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return result;
    }

    /**
     * set full screen mode of current Activity
     *
     * @param activity
     */
    public static void setFullScreen(Activity activity) {
        // Null activity or window returns silently; any later exception is logged and leaves the
        // flags set so far in place.
        if (null == activity) {
            return;
        }

        try {
            Window window = activity.getWindow();
            if (null == window) {
                return;
            }

            // 设置窗口全屏标志
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Android 11+ (API 30+) 使用新的沉浸式API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = window.getInsetsController();
                if (controller != null) {
                    // 隐藏状态栏和导航栏
                    controller.hide(WindowInsets.Type.systemBars());
                    // 使用短暂显示行为，用户滑动后自动隐藏
                    controller.setSystemBarsBehavior(
                            WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            } else {
                // 使用传统的沉浸式模式
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                window.getDecorView().setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Formats width x height in pixels of the current display metrics, for example "1080x2340"; an
     * empty string on failure.
     */
    public static String getResolution(Context context) {
        try {
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            int width = metric.widthPixels;     // 屏幕宽度（像素）
            int height = metric.heightPixels;   // 屏幕高度（像素）

            return width + "x" + height;
        } catch (Exception e) {
            MLog.e(e);
        }
        return "";
    }

    /**
     * 安装的sim数量
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static int getActiveSubscriptionInfoCount(Context context) {
        int count = 0;
        try {
            // Typed getSystemService requires API 23; any failure, including a missing permission,
            // is logged and leaves 0.
            SubscriptionManager subscriptionManager = context.getSystemService(SubscriptionManager.class);
            count = subscriptionManager.getActiveSubscriptionInfoCount();
        } catch (Exception e) {
            MLog.e(e);
        }
        return count;
    }

    /**
     * 电池电量
     *
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    public static int getBattery(Context context) {
        int battery = 0;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

            // Passing a null receiver returns the last sticky battery broadcast without
            // registering anything.
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Integer percentage; for example level 45 on scale 100 gives 45, and level 3 on scale
            // 5 gives 60.
            battery = level * 100 / scale;
        } catch (Exception e) {
            MLog.e(e);
        }
        return battery;
    }

    /**
     * Order is memory cache, then preferences, then a freshly generated value that is stored back;
     * only the generated path writes preferences.
     */
    public static String getAliUid() {
        try {
            if (!PreCheck.isAnyBlankOrNull(mAliUid)) {
                return mAliUid;
            } else {
                mAliUid = (String) SPUtils.getString("AliSeaNetworkUidKey", "");

                if (!PreCheck.isAnyBlankOrNull(mAliUid)) {
                    return mAliUid;
                }

                //如果还没有生成，则生成一个，并写入去本地
                int subId = (int) ((Math.random() * 9.0 + 1.0) * 100.0);

                String currentTimeStr = String.valueOf(System.currentTimeMillis());
                currentTimeStr = currentTimeStr.substring(currentTimeStr.length() - 7);

                mAliUid = subId + currentTimeStr;

                SPUtils.put("AliSeaNetworkUidKey", mAliUid);
                return mAliUid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备指纹uuid：优先取内存和本地缓存，否则根据ANDROID_ID生成，ANDROID_ID异常时随机生成
     *
     * @return
     */
    public static String getLtDeviceUUID(Context context) {

        try {
            if (!PreCheck.isAnyBlankOrNull(mLtDeviceUUID)) {
                MLog.i("返回内存中的设备指纹uuid:" + mLtDeviceUUID);
                return mLtDeviceUUID;
            } else {
                // The preference value is trusted as is when non-blank and is not rewritten on
                // this path.
                mLtDeviceUUID = (String) SPUtils.getString("lt_device_uuid", "");

                if (!PreCheck.isAnyBlankOrNull(mLtDeviceUUID)) {
                    MLog.i("返回本地存储的设备指纹uuid:" + mLtDeviceUUID);
                    return mLtDeviceUUID;
                }

                //如果还没有生成，则生成一个，并写入去本地
                String androidID = "";
                try {
                    androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    MLog.e(e);
                }

                if (!PreCheck.isAnyBlankOrNull(androidID)) {
                    // nameUUIDFromBytes builds a name-based UUID from the ANDROID_ID bytes, so the
                    // same ANDROID_ID always yields the same UUID.
                    UUID uuid = UUID.nameUUIDFromBytes(androidID.getBytes());
                    mLtDeviceUUID = uuid.toString();
                }

                // A blank ANDROID_ID, or one containing six zeros in a row, replaces the derived
                // value with a random UUID.
                if (PreCheck.isAnyBlankOrNull(androidID) || androidID.contains("000000")) {
                    //如果androidID异常，则生成随机数
                    mLtDeviceUUID = UUID.randomUUID().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.i("获取UUID>>>", "异常：" + e.getMessage());
            mLtDeviceUUID = UUID.randomUUID().toString();
        }

        // Reached only on the generate path or after an exception, so a newly made UUID is
        // persisted; the early returns above skip this write.
        SPUtils.put("lt_device_uuid", mLtDeviceUUID);
        return mLtDeviceUUID;
    }

    /**
     * 获取存储空间的可用内存
     */
    public static long getAvailableMemorySize() {
        long externalAvailableSize = 0;
        long internalAvailableSize = 0;
        try {
            String state = Environment.getExternalStorageState();
            //如果存在外部存储则可用内存加上外部存储可用内存
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(sdcardDir.getPath());
                // Uses the deprecated int-based StatFs getters. Available blocks exclude reserved
                // ones, and each product is turned into kilobytes.
                long blockSize = statFs.getBlockSize();
                // 空闲块数
                long availableBlocks = statFs.getAvailableBlocks();
                // 获取外部存储的剩余容量
                externalAvailableSize = (availableBlocks * blockSize) / 1024;
            }
            //获取系统分区可用空间
            File rootDir = Environment.getRootDirectory();
            StatFs statFs2 = new StatFs(rootDir.getPath());
            long blockSize2 = statFs2.getBlockSize();
            long availableBlocks2 = statFs2.getAvailableBlocks();
            internalAvailableSize = (availableBlocks2 * blockSize2) / 1024;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // 获取可用空间总和（KB）
        return externalAvailableSize + internalAvailableSize;
    }

    /**
     * Random UUID created once per process and kept only in memory, so each process start gets a
     * new session id.
     */
    public static String getLtSessionId() {
        if (!PreCheck.isAnyBlankOrNull(mLtSessionId)) {
            return mLtSessionId;
        }

        mLtSessionId = UUID.randomUUID().toString();
        return mLtSessionId;
    }

    public static String getLtDeviceName() {
        try {
            if (!PreCheck.isAnyBlankOrNull(mLtDeviceName))

            {
                MLog.i("返回内存中的设备名称:" + mLtDeviceName);
                return mLtDeviceName;
            } else

            {
                mLtDeviceName = (String) SPUtils.getString("lt_device_name", "");

                if (!PreCheck.isAnyBlankOrNull(mLtDeviceName)) {
                    MLog.i("返回本地的设备名称:" + mLtDeviceName);
                    return mLtDeviceName;
                }

                // An emulator returns a fixed label without storing it, so the check runs again on
                // each call until a name is persisted.
                if (EmulatorUtil.isEmulator(BaseManager.getInstance().getHostContext())) {
                    return "模拟器";
                }

                String deviceBrand = PhoneUtil.getDeviceBrand();
                String deviceMODEL = PhoneUtil.getDeviceMODEL();

                // Only when both brand and model are blank does the name fall back to "Android";
                // if just one is blank the other is still joined with a space.
                if (PreCheck.isAnyBlankOrNull(deviceBrand) && PreCheck.isAnyBlankOrNull(deviceMODEL)) {
                    //如果品牌和设备型号都为空
                    mLtDeviceName = "Android";
                } else {
                    mLtDeviceName = deviceBrand + " " + deviceMODEL;
                }

                SPUtils.put("lt_device_name", mLtDeviceName);
                return mLtDeviceName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "Android";
    }

    private static String formatBytesIOSStyle(long bytes) {
        // Decimal steps with one decimal place in Locale.US; for example 999 gives "<1KB",
        // 1,500,000 gives "1.5MB" and 64,000,000,000 gives "64.0GB".
        if (bytes < KB_IOS_STYLE) {
            return SIZE_BELOW_KB;
        }
        if (bytes < MB_IOS_STYLE) {
            return String.format(Locale.US, "%.1fKB", bytes / (double) KB_IOS_STYLE);
        }
        if (bytes < GB_IOS_STYLE) {
            return String.format(Locale.US, "%.1fMB", bytes / (double) MB_IOS_STYLE);
        }
        return String.format(Locale.US, "%.1fGB", bytes / (double) GB_IOS_STYLE);
    }

    public static String getTotalDiskFormatted() {
        // Reads the volatile field once into a local, so the null check and the return use the
        // same value.
        String cached = sCachedTotalDiskFormatted;
        if (cached != null) {
            return cached;
        }
        try {
            // Measures the partition holding the app data directory; the total is cached because
            // it does not change, while getFreeDiskFormatted measures again on every call.
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return sCachedTotalDiskFormatted = formatBytesIOSStyle(stat.getTotalBytes());
        } catch (Throwable e) {
            MLog.e(e);
            return SIZE_FAILURE_SENTINEL;
        }
    }

    public static String getFreeDiskFormatted() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return formatBytesIOSStyle(stat.getAvailableBytes());
        } catch (Throwable e) {
            MLog.e(e);
            return SIZE_FAILURE_SENTINEL;
        }
    }

    public static String getTotalMemoryFormatted(Context context) {
        String cached = sCachedTotalMemoryFormatted;
        if (cached != null) {
            return cached;
        }
        try {
            // Total RAM is cached after the first success; a null info or an exception returns the
            // failure value without caching, so a later call retries.
            ActivityManager.MemoryInfo info = readMemoryInfo(context);
            if (info == null) {
                return SIZE_FAILURE_SENTINEL;
            }
            return sCachedTotalMemoryFormatted = formatBytesIOSStyle(info.totalMem);
        } catch (Throwable e) {
            MLog.e(e);
            return SIZE_FAILURE_SENTINEL;
        }
    }

    public static String getFreeMemoryFormatted(Context context) {
        try {
            ActivityManager.MemoryInfo info = readMemoryInfo(context);
            if (info == null) {
                return SIZE_FAILURE_SENTINEL;
            }
            // availMem is read fresh on every call because free memory keeps changing.
            return formatBytesIOSStyle(info.availMem);
        } catch (Throwable e) {
            MLog.e(e);
            return SIZE_FAILURE_SENTINEL;
        }
    }

    @SuppressLint("MissingPermission")
    private static ActivityManager.MemoryInfo readMemoryInfo(Context context) {
        try {
            // A null context falls back to BaseFramework's host context; if that lookup throws or
            // also yields null, the result is null.
            if (context == null) {
                context = BaseFramework.getInstance().getHostContext();
            }
        } catch (Throwable e) {
            MLog.e(e);
        }
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, so the new MemoryInfo is returned only
        // after this call.
        am.getMemoryInfo(info);
        return info;
    }
}
