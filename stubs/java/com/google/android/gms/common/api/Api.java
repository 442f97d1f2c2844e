// Stand-in for Google Play services' Api (com.google.android.gms.common.api): names one API a
// GoogleApiClient is built with (Auth.GOOGLE_SIGN_IN_API, Plus.API).
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
