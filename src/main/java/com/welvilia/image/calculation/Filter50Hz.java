/*
 * Replaces each lead's sample with the mean of its last five samples, using a shared ring buffer
 * and per-lead running sums.
 */
package com.welvilia.image.calculation;

public class Filter50Hz implements Filter {
	private double tail[][];
	private double sum[];
	private int samples = 1;
	private int index;

	public void doFilter(double buf[]) {
		int leads = buf.length;
		if (tail == null) {
			tail = new double[5][leads];
			index = 0;
		}
		if (sum == null)
			sum = new double[leads];
		for (int k = 0; k < leads; k++) {
			// Drops the oldest sample from the sum; until the ring fills, that slot holds zero.
			sum[k] -= tail[index][k];
			sum[k] += buf[k];
			// samples grows 1..5, so early outputs average only what has arrived.
			double av = sum[k] / samples;
			tail[index][k] = buf[k];
			buf[k] = av;
		}
		if (samples < 5)
			samples++;
		index++;
		if (index >= 5)
			index = 0;
	}
}
