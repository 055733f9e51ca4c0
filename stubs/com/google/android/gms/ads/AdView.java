package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view (shrunk name a = loadAd): each request logs itself
 * and shows a plain placeholder banner instead of an ad.
 */
public class AdView extends TextView {
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void a(AdRequest request) {
    Log.i("AdView", "ad requested, test devices " + request.testDevices);
    setText("Ad");
    setGravity(Gravity.CENTER);
    setTextColor(Color.DKGRAY);
    setBackgroundColor(Color.LTGRAY);
  }
}
