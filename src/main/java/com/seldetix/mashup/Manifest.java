/*
 * Holds the app's custom permission name as a string constant.
 */
package com.seldetix.mashup;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.seldetix.mashup.permission.JPUSH_MESSAGE";
    }
}
