// Stand-in for the Facebook SDK (facebook-core): no Facebook app or account here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Does nothing in this stub, unlike the SDK.
     */
    public static void sdkInitialize(Context context) {
    }
}
