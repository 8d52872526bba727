package com.welvilia.image.calculation;

/**
 * Buffer holds one sample per lead; keep its length constant across calls.
 */
public interface Filter {
	/**
	 * Filtruje w miejscu jedna probke wszystkich odprowadzen
	 * 
	 * @param buf
	 */
	void doFilter(double [] buf);
}
