/*
 * Stand-in for Google's ad SDK (not served here; an ad service is not rebuilt). Only the members
 * this app calls. No request reaches any server.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
