// Part of the Google sign-in stand-in (no Google account service here): the one local test account
// that the Credential Manager stand-in signs in. Its ID token is JWT-shaped and unsigned, carrying the
// account id as "sub" and the requesting server client id as "aud", which the SDK server stand-in reads.
// A test may set dismissNext: the user then dismisses the next account sheet.
package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class GoogleLocalAccount {
    public static final String TYPE = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    static final String KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID";
    static final String KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";
    static final String KEY_DISPLAY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME";
    static final String KEY_PROFILE_PICTURE_URI = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI";

    public static final String SUB = "104200000000000000001";
    public static final String EMAIL = "test.player@example.com";
    public static final String NAME = "Test Player";

    public static volatile boolean dismissNext;

    private GoogleLocalAccount() {
    }

    /** The credential data of the local account, its ID token issued for that client id. */
    public static Bundle credentialData(String serverClientId) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String header = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = b64.encodeToString(("{\"iss\":\"https://accounts.google.com\",\"aud\":\"" + serverClientId
                + "\",\"sub\":\"" + SUB + "\",\"email\":\"" + EMAIL + "\",\"name\":\"" + NAME + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        Bundle data = new Bundle();
        data.putString(KEY_ID, EMAIL);
        data.putString(KEY_ID_TOKEN, header + "." + payload + ".");
        data.putString(KEY_DISPLAY_NAME, NAME);
        data.putParcelable(KEY_PROFILE_PICTURE_URI, null);
        return data;
    }
}
