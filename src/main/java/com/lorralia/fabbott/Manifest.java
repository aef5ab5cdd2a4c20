/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.lorralia.fabbott;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lorralia.fabbott.permission.C2D_MESSAGE";
    }
}
