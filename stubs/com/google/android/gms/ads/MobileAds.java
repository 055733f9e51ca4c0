package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service's entry point (shrunk name a = initialize): serves no ads, only
 * notes the start in the log.
 */
public class MobileAds {
  public static void a(Context context, String applicationId) {
    Log.i("MobileAds", "initialized " + applicationId);
  }
}
