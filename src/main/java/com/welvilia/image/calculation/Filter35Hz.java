/*
 * Smooths each lead in place with a first-order recursive low-pass filter, keeping each lead's
 * previous input and output between calls.
 */
package com.welvilia.image.calculation;

public class Filter35Hz implements Filter {
	private double parG, parH;
	private double probka1_35[], bf_35[], probka2_35[], bfo_35[];

	public Filter35Hz(int sample_time) {
		double fc = 27;
		// For sample_time 1000: c≈1/0.085≈11.76, so parG≈0.078 and parH≈-0.843.
		double c = Math.tan(Math.PI * fc * ((float) sample_time) / 1000000);
		// A zero sample_time leaves both coefficients zero, so every output is zero.
		if (c == 0)
			return;
		c = 1 / c;
		parG = 1 / (1 + c);
		parH = (1 - c) / (1 + c);
	}

	public void doFilter(double bf[]) {
		int leads = bf.length;
		// History arrays are sized by the first buffer, so every later buffer must have the same
		// length.
		if (probka1_35 == null)
			probka1_35 = new double[leads];
		if (bf_35 == null)
			bf_35 = new double[leads];
		if (bfo_35 == null)
			bfo_35 = new double[leads];
		if (probka2_35 == null)
			probka2_35 = new double[leads];
		for (int i = 0; i < leads; i++) {
			probka1_35[i] = bf[i];
			// Output is parG times (previous input plus current input) minus parH times previous
			// output, rounded to float precision.
			bf_35[i] = (float) (parG * (probka2_35[i] + bf[i]) - parH
					* bfo_35[i]);
			probka2_35[i] = probka1_35[i];
			bfo_35[i] = bf_35[i];
			bf[i] = bf_35[i];
		}
	}
}
