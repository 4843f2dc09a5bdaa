// Stand-in for com.google.android.libraries.identity.googleid.GoogleIdTokenCredential (Google ID
// library): the signed-in Google account read from a credential's data.
package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = GoogleLocalAccount.TYPE;

    private GoogleIdTokenCredential(Bundle data) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
    }

    /**
     * The bundle is not checked here; the library's createFrom throws
     * GoogleIdTokenParsingException when the data cannot be parsed.
     */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data);
    }

    public String getId() {
        return getData().getString(GoogleLocalAccount.KEY_ID);
    }

    public String getIdToken() {
        return getData().getString(GoogleLocalAccount.KEY_ID_TOKEN);
    }

    public String getDisplayName() {
        return getData().getString(GoogleLocalAccount.KEY_DISPLAY_NAME);
    }

    public Uri getProfilePictureUri() {
        return getData().getParcelable(GoogleLocalAccount.KEY_PROFILE_PICTURE_URI, Uri.class);
    }
}
