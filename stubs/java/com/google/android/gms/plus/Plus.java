// Stand-in for Google+ (com.google.android.gms.plus.Plus): its API name and the people API.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {

    public static final Api<Void> API = new Api<Void>("Plus.API");
    public static final People PeopleApi = new People();

    private Plus() {
    }
}
