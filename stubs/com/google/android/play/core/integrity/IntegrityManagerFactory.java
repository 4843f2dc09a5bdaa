// Stand-in for Play Integrity's factory (com.google.android.play.core.integrity.IntegrityManagerFactory).
package com.google.android.play.core.integrity;

import android.content.Context;

/**
 * Hands only the context's package name on.
 */
public class IntegrityManagerFactory {
    public static StandardIntegrityManager createStandard(Context context) {
        return new StandardIntegrityManager(context.getPackageName());
    }
}
