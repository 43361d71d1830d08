/*
 * Turns raw metric values into display strings. TPS, MSPT and CPU show "N/A" for negative input,
 * and output uses String.format with the default locale.
 */
package com.talteria.util;

/** Static formatting helpers for memory, TPS, MSPT, CPU, and percentage output. */
public final class FormatUtil {
    
    private FormatUtil() {
    }
    
    public static String formatTps(double tps) {
        if (tps < 0) return "N/A";
        // Values above 20 are capped, so 20.37 prints as "20.00".
        return String.format("%.2f", Math.min(tps, 20.0));
    }
    
    public static String formatMspt(double mspt) {
        if (mspt < 0) return "N/A";
        return String.format("%.1f", mspt);
    }
    
    /**
     * Picks the largest unit the value reaches in steps of 1024: 1536 bytes gives "1.5 KB", and
     * anything from one gibibyte up uses GB with two decimals.
     */
    public static String formatMemory(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format("%.1f KB", bytes / 1024.0);
        if (bytes < 1024 * 1024 * 1024) return String.format("%.1f MB", bytes / (1024.0 * 1024));
        return String.format("%.2f GB", bytes / (1024.0 * 1024 * 1024));
    }
    
    public static String formatPercent(double value) {
        return String.format("%.1f%%", value);
    }
    
    public static String formatCpu(double cpu) {
        if (cpu < 0) return "N/A";
        return String.format("%.1f%%", cpu);
    }
}
