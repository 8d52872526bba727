/*
 * Serializable record of one drug entry as three public, unchecked strings that the constructor
 * stores in order: drug, dose, administration.
 */
package com.welvilia.gui.eho12.data;

import java.io.Serializable;

public class DrugData implements Serializable {
	
	private static final long serialVersionUID = -9156922095091812178L;

	public String drug;
	
	public String dose;
	
	public String administration;

	public DrugData(String aDrug, String aDose, String anAdmi) {
		drug = aDrug;
		dose = aDose;
		administration = anAdmi;
	}
	
}
