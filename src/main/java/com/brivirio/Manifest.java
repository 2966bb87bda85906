package com.brivirio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Constants mirror manifest-declared permissions; C2D_MESSAGE keeps the package-name prefix.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.brivirio.permission.C2D_MESSAGE";
    }
}
