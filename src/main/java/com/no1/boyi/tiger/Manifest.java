/*
 * Holds one permission name as a compile-time string constant.
 */
package com.no1.boyi.tiger;

/** @noinspection ALL*/
public final class Manifest
{
    public static final class permission
    {
        /**
         * As a compile-time constant, its value is inlined into classes referencing it.
         */
        public static final String C2D_MESSAGE = "com.no1.boyi.tiger.permission.C2D_MESSAGE";
    }
}
