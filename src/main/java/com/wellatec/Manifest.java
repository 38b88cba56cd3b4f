/*
 * Holds one constant: the permission name for push messages.
 */
package com.wellatec;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "third.push.permission.JPUSH_MESSAGE";
    }
}
