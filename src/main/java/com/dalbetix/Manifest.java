/*
 * Holds one permission name string as a constant nested under a permission class.
 */
package com.dalbetix;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.rentenex.app.permission.JPUSH_MESSAGE";
  }
}
