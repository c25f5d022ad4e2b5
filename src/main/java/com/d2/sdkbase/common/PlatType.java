/*
 * String constants naming two platform types, used as plain values.
 */
package com.d2.sdkbase.common;

public interface PlatType {
    public static final String PLAT_GOOGLE_TYPE = "Google";
    public static final String PLAT_VIVO_TYPE = "Vivo";
}
