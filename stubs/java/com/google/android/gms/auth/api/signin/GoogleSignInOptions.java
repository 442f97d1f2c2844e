// Stand-in for Google Play services' GoogleSignInOptions (com.google.android.gms.auth.api.signin):
// what a sign-in asks for (scopes, profile, email).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public final class GoogleSignInOptions {

    /**
     * This default asks for no profile, while the library's DEFAULT_SIGN_IN requests the user's id
     * and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<Scope>(), false, false);

    final List<Scope> scopes;
    final boolean profile;
    final boolean email;

    private GoogleSignInOptions(List<Scope> scopes, boolean profile, boolean email) {
        this.scopes = scopes;
        this.profile = profile;
        this.email = email;
    }

    public static final class Builder {
        private final List<Scope> scopes;
        private boolean profile;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<Scope>(options.scopes);
            profile = options.profile;
            email = options.email;
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, profile, email);
        }
    }
}
