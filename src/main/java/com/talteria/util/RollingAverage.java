/*
 * Keeps the last windowSize values in a ring buffer with a running sum, so the average costs one
 * division while min and max scan the filled slots. Every method locks on the instance.
 */
package com.talteria.util;

/** Thread-safe circular-buffer rolling average, min, and max. */
public final class RollingAverage {
    private final double[] buffer;
    private int head;
    private int count;
    private double sum;

    public RollingAverage(int windowSize) {
        this.buffer = new double[windowSize];
    }

    /**
     * Once the buffer is full, the oldest value at head is subtracted before it is overwritten.
     * With a window of 3, adding 1, 2, 3 and 4 leaves 4, 2, 3 and an average of 3. windowSize must
     * be at least 1 for this to work.
     */
    public synchronized void add(double value) {
        if (count == buffer.length) {
            sum -= buffer[head];
        } else {
            count++;
        }
        buffer[head] = value;
        sum += value;
        head = (head + 1) % buffer.length;
    }

    public synchronized double getAverage() {
        return count == 0 ? 0.0 : sum / count;
    }

    public synchronized double getMin() {
        if (count == 0) return 0.0;
        double min = Double.MAX_VALUE;
        // The first count slots are exactly the filled ones, because filling starts at index 0 and
        // wraps only once the buffer is full.
        for (int i = 0; i < count; i++) {
            if (buffer[i] < min) min = buffer[i];
        }
        return min;
    }

    public synchronized double getMax() {
        if (count == 0) return 0.0;
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            if (buffer[i] > max) max = buffer[i];
        }
        return max;
    }

    public synchronized int size() {
        return count;
    }

    /**
     * Old values stay in the buffer, but resetting count hides them from every reader.
     */
    public synchronized void clear() {
        head = 0;
        count = 0;
        sum = 0.0;
    }
}
