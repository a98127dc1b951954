/*
 * Declares the JPUSH_MESSAGE permission name as a string constant, equal to the app package's own
 * permission constant.
 */
package com.jeremyfeinstein.slidingmenu.lib;

public final class Manifest {
    public static final class permission {
        /**
         * Same permission name as com.rentenex.app.Manifest.permission.JPUSH_MESSAGE.
         */
        public static final String JPUSH_MESSAGE="com.rentenex.app.permission.JPUSH_MESSAGE";
    }
}
