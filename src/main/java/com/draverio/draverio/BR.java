package com.draverio.draverio;

/**
 * Data-binding ids of the app's bindable variables; its layouts declare none, so only _all.
 */
public class BR {
  public static final int _all = 0;
}
