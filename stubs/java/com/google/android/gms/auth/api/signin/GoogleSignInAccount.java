// Stand-in for Google Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin):
// the signed-in account's id and email.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String id;
    private final String email;

    GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
