/*
 * Smooths each channel with a first-order low-pass IIR filter whose coefficients come from a
 * bilinear-transform design at a 27 Hz cutoff. The constructor derives parG and parH from the
 * sample time in microseconds. Each doFilter call advances every channel by one step, keeping the
 * previous input and output for that channel.
 */
package com.welvilia.gui.eho12.print.calc;

public class Filter35Hz implements Filter{

	private double parG;
	private double parH;
	private double[] probka1_35;
	private double[] bf_35;
	private double[] probka2_35;
	private double[] bfo_35;
	
	/**
	 * fc = 27 Hz
	 * @param sample_time
	 */
	public Filter35Hz(int sample_time){
		double fc=27.0;
		
		
		double c=Math.tan(Math.PI*fc*(float)sample_time/1000000);
		// With a zero sample time both coefficients stay 0, so every output is 0.
		if(c==0)
			return;
		// Example: 4000 microseconds gives tan(pi * 27 * 0.004) ≈ 0.353, c ≈ 2.834, parG ≈ 0.261
		// and parH ≈ -0.478; the gain for a constant input is 2 * parG / (1 + parH) ≈ 1.
		c=1/c;
		parG=1/(1+c);
		parH=(1-c)/(1+c);
		
	}
	@Override
	public void doFilter(double[] bf){
		// The state arrays are sized by the first buffer, so later buffers must not be longer.
		int leads = bf.length;
		if(probka1_35==null)
			probka1_35=new double[leads];
		if(bf_35==null)
			bf_35=new double[leads];
		if(bfo_35==null)
			bfo_35=new double[leads];
		if(probka2_35==null)
			probka2_35=new double[leads];
		for(int i=0;i<leads;i++){
			probka1_35[i]=bf[i];
			// y[n] = parG * (x[n-1] + x[n]) - parH * y[n-1], rounded to float precision.
			bf_35[i] = (float)(parG*(probka2_35[i]+ bf[i]) - parH*bfo_35[i]);
		
			probka2_35[i] = probka1_35[i];
			bfo_35[i]= bf_35[i];
			
			bf[i]= bf_35[i];
		}
	}
}
