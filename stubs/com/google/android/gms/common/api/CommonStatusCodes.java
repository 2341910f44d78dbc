// Stand-in for the Play services status codes: the ones used here, with their real values.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int NETWORK_ERROR = 7;
    public static final int CANCELED = 16;
}
