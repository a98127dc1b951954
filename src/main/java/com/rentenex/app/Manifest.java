/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a constant.
 */
package com.rentenex.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.rentenex.app.permission.JPUSH_MESSAGE";
    }
}
