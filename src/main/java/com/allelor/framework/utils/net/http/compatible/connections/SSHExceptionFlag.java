/*
 * Holds one mutable process-wide static flag, false by default.
 */
package com.allelor.framework.utils.net.http.compatible.connections;

public class SSHExceptionFlag {

    public static boolean isNotSupport = false;
}
