/*
 * Holds one permission-name constant, scoped to this app's package name.
 */
package com.raldebex.supercomputer4;

@SuppressWarnings("all")
public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.raldebex.supercomputer4.permission.C2D_MESSAGE";
    }
}
