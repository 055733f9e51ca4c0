package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service's request (shrunk names: a = the emulator's test device id,
 * Builder.b = addTestDevice, Builder.a = build).
 */
public class AdRequest {
  public static final String a = "emulator";

  final List<String> testDevices;

  private AdRequest(List<String> testDevices) {
    this.testDevices = testDevices;
  }

  public static class Builder {
    private final List<String> testDevices = new ArrayList<>();

    public Builder b(String testDevice) {
      testDevices.add(testDevice);
      return this;
    }

    public AdRequest a() {
      return new AdRequest(testDevices);
    }
  }
}
