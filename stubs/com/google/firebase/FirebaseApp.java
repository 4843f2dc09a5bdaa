// Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-common, not to be had here):
// keeps the default app once it is initialised; nothing is fetched.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null && FirebaseOptions.fromResource(context) != null) {
            defaultApp = new FirebaseApp();
            Log.i("FirebaseApp", "default app initialised");
        }
        return defaultApp;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        if (defaultApp != null) {
            apps.add(defaultApp);
        }
        return apps;
    }
}
