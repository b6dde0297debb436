/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.dalretra.mdm.wxjl;

public final class Manifest {
    public static final class permission {
        public static final String wxjl = "getui.permission.GetuiService.com.dalretra.mdm.wxjl";
    }
}
