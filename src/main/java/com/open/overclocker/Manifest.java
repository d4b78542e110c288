/*
 * Holds the permission name string for RECEIVE_BOOT_COMPLETED as a constant.
 */
package com.open.overclocker;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_BOOT_COMPLETED="android.permission.RECEIVE_BOOT_COMPLETED";
    }
}
