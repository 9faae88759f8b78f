// Stand-in for Google+ sign-in of Google Play services (not served here): names the API for the
// client builder.
package com.google.android.gms.plus;

public final class Plus {
    public static final Object API = "plus";
    public static final Object SCOPE_PLUS_LOGIN = "plus login scope";
}
