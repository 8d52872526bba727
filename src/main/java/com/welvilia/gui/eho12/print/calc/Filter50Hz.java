/*
 * Replaces each channel value with the mean of its last five inputs, using a running sum per
 * channel and a five-slot ring buffer of past inputs.
 */
package com.welvilia.gui.eho12.print.calc;

/**
 * filtr mean 5 samples
 */
public class Filter50Hz implements Filter {
	private double[][] tail;
	private double[] sum;
	private int samples=1;
	private int index;
	
	@Override
	public void doFilter(double[] buf){
		int leads=buf.length;
		if(tail==null){
			tail=new double[5][leads];
			index=0;
		}
		
		if(sum==null)
			sum=new double[leads];
		
		for(int k=0;k<leads;k++){
			// During warm-up, samples counts the calls so far, so the second call averages two
			// values. From the sixth call on, the slot being overwritten holds the input from five
			// calls back, and it is subtracted from the sum first.
			sum[k]-=tail[index][k];
			sum[k]+=buf[k];
			double av=sum[k]/samples;
			tail[index][k]=buf[k];
			buf[k]=av;
		}
		if(samples<5)
			samples++;
		index++;
		if(index>=5)
			index=0;
	}

}
