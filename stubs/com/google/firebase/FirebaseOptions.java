// Stand-in for Firebase's com.google.firebase.FirebaseOptions (firebase-common, not to be had
// here): read from the app's string resources google_app_id and project_id, as the real one does.
package com.google.firebase;

import android.content.Context;

public class FirebaseOptions {
    private final String applicationId;
    private final String projectId;

    private FirebaseOptions(String applicationId, String projectId) {
        this.applicationId = applicationId;
        this.projectId = projectId;
    }

    /** Null when the app has no google_app_id resource. */
    public static FirebaseOptions fromResource(Context context) {
        String applicationId = string(context, "google_app_id");
        return applicationId == null ? null : new FirebaseOptions(applicationId, string(context, "project_id"));
    }

    public String getProjectId() {
        return projectId;
    }

    @Override
    public String toString() {
        return "FirebaseOptions{applicationId=" + applicationId + ", projectId=" + projectId + "}";
    }

    private static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
