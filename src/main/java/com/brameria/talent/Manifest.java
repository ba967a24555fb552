/*
 * Exposes the app's custom message permission name as a constant.
 */
package com.brameria.talent;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.brameria.talent.permission.JPUSH_MESSAGE";
  }
}
