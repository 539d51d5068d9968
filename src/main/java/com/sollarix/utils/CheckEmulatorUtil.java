/*
 * Detects emulators by matching the device's hardware name against known markers. Every match is
 * appended to the caller's list, and the method returns a flag plus the raw hardware string.
 */
package com.sollarix.utils;

import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.Locale;

/**
 * 通过硬件属性(ro.hardware)判断是否模拟器
 */
public class CheckEmulatorUtil {
    private static final String[] MARKERS = {"goldfish", "ranchu", "vbox86", "nox", "ttvm", "android_x86"};

    public static CheckResult readSysProperty(Context context, List<String> hits) {
        // A null hardware name is treated as empty and matches nothing; matching ignores case, yet
        // the original string is what gets returned.
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        String lower = hardware.toLowerCase(Locale.ROOT);
        for (String marker : MARKERS) {
            if (lower.contains(marker)) {
                hits.add(marker);
            }
        }
        // The flag reflects the whole list, so entries already in hits also give 1. For example,
        // hardware "ranchu" adds "ranchu" and returns 1.
        return new CheckResult(hits.isEmpty() ? 0 : 1, hardware);
    }

    public static class CheckResult {
        private final int result;
        private final String value;

        CheckResult(int result, String value) {
            this.result = result;
            this.value = value;
        }

        /**
         * @return 1：发现模拟器特征，0：未发现
         */
        public int getResult() {
            return result;
        }

        public String getValue() {
            return value;
        }
    }
}
