// Stand-in for the NIM SDK's AppEnvironment (which process the SDK runs in), which cannot be had:
// this build runs the SDK in the app's main process only.
package com.qiyukf.nimlib;

public final class AppEnvironment {

    public static boolean isMainProcess() {
        return true;
    }
}
