package com.brimevio.smallgreedycat;

/**
 * Wrapper class for the manifest constants.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name is scoped by the package name, so keep the two in step.
         */
        public static final String JPUSH_MESSAGE = "com.brimevio.smallgreedycat.permission.JPUSH_MESSAGE";
    }
}
