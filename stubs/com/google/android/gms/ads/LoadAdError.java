// Stand-in for the ad SDK's LoadAdError: the one failure there is here, no ad network.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final String message;

    private LoadAdError(String message) {
        this.message = message;
    }

    public static LoadAdError noNetwork() {
        return new LoadAdError("No ad network: this is the ad SDK's stand-in");
    }

    @Override
    public String toString() {
        return message;
    }
}
