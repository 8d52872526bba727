/*
 * Contract for filters that rewrite a buffer of channel values in place, one call per time step.
 */
package com.welvilia.gui.eho12.print.calc;

public interface Filter {
	public void doFilter(double[] buf);
}
