// Stand-in for Google Play services' GoogleSignInApi (com.google.android.gms.auth.api.signin). No
// Google account is reached: the sign-in intent is answered by whatever result the host returns.
// That result's extras are the account: "id" and "email" (both needed for a successful sign-in),
// and the person's profile when the account has one: "currentLocation" (city), "gender" (an int of
// Person.Gender) and "birthday" ("yyyy-MM-dd"). The profile is handed to the people stand-in, whose
// load() answers with it for that id.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.Person;

public final class GoogleSignInApi {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null || extras.getString("id") == null || extras.getString("email") == null)
            return new GoogleSignInResult(null);
        String id = extras.getString("id");
        if (extras.containsKey("currentLocation") || extras.containsKey("gender") || extras.containsKey("birthday"))
            People.addPerson(id, new Person(extras.getString("currentLocation"),
                    extras.getInt("gender", Person.Gender.OTHER), extras.getString("birthday")));
        return new GoogleSignInResult(new GoogleSignInAccount(id, extras.getString("email")));
    }
}
