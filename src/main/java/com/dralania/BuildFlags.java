/*
 * Holds a compile-time debug switch, fixed at false.
 */
package com.dralania;

public final class BuildFlags {
    /**
     * 调试开关
     */
    public static final boolean debugEnabled = false;
}
