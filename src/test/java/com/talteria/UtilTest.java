/*
 * Checks the number formatting and the rolling average.
 */
package com.talteria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talteria.util.FormatUtil;
import com.talteria.util.RollingAverage;

import java.util.List;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void formatShowsNaForNegativeValuesCapsTpsAndPutsMemoryInItsUnit() {
        assertEquals(List.of("N/A", "N/A", "N/A"),
                List.of(FormatUtil.formatTps(-1), FormatUtil.formatMspt(-1), FormatUtil.formatCpu(-1)));
        assertEquals("20.00", FormatUtil.formatTps(23.4));
        // 1536 bytes is 1.5 KB, 2 << 20 is 2 MB and 3 << 30 is 3 GB, and each unit has its own
        // number of decimals.
        assertEquals(List.of("512 B", "1.5 KB", "2.0 MB", "3.00 GB"), List.of(FormatUtil.formatMemory(512),
                FormatUtil.formatMemory(1536), FormatUtil.formatMemory(2L << 20), FormatUtil.formatMemory(3L << 30)));
    }

    @Test
    void rollingAverageDropsItsOldestValueAndKeepsMinAndMaxOfWhatItHolds() {
        RollingAverage average = new RollingAverage(3);
        for (double value : new double[] {1, 2, 3, 10}) average.add(value);
        // The window of 3 drops the 1, leaving 2, 3 and 10: average 5, min 2, max 10.
        assertEquals(List.of(5.0, 2.0, 10.0), List.of(average.getAverage(), average.getMin(), average.getMax()));
    }
}
