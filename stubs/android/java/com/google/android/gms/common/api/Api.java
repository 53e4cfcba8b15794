// Stand-in for Google Play services: the name of an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
    final boolean available;

    /** available: whether this machine can connect the API (sign-in can't be had here). */
    public Api(boolean available) {
        this.available = available;
    }
}
