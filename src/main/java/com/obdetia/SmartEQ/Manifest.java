/*
 * Holds a custom permission name as a string constant.
 */
package com.obdetia.SmartEQ;

public final class Manifest {
    public static final class permission {
        /**
         * 구글 기능 권한
         */
        public static final String MAPS_RECEIVE="com.obdetia.SmartEQ.permission.MAPS_RECEIVE";
    }
}
