package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad service's entry point: there is no service to start, so it does nothing. */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
