/*
 * Callers get the same empty value on every call and must treat it as having no OAID.
 */
package com.sollarix.utils.oaid;

/**
 * 设备OAID。此构建没有厂商的OAID服务，因此为空。
 */
public class DeviceIdentifier {
    public static String getOAID() {
        return "";
    }
}
