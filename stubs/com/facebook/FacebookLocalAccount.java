// Part of the Facebook SDK stand-in (no Facebook app or Graph API here): the one local test account that
// the login stand-in signs in. Its access token is "fb.<user id>.<serial>", from which the SDK server
// stand-in reads the user. A test may set cancelNext: the user then cancels the next login.
package com.facebook;

public final class FacebookLocalAccount {
    public static final String USER_ID = "1000000000077";
    public static final String NAME = "Test Fan";

    public static volatile boolean cancelNext;
    private static int serial;

    private FacebookLocalAccount() {
    }

    /** Signs the account in: its profile becomes current, and a fresh access token is issued. */
    public static synchronized AccessToken signIn() {
        Profile.setCurrentProfile(new Profile(USER_ID, NAME));
        return new AccessToken("fb." + USER_ID + "." + (++serial), USER_ID);
    }

    public static void signOut() {
        if (Profile.getCurrentProfile() != null) {
            Profile.setCurrentProfile(null);
        }
    }
}
