package com.youku.laifeng.baseutil.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuManagerUtils {

    private static final String MAX_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    /** Maximum frequency of cpu0 in kHz as read from sysfs, or "N/A" when it cannot be read. */
    public static String getMaxCpuFreq() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(MAX_FREQ_PATH));
            String line = reader.readLine();
            return line == null ? "N/A" : line.trim();
        } catch (IOException e) {
            return "N/A";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
