/*
 * Checks id number validation by checksum and length, with null and empty rejected and a foreign
 * id ending in a capital letter accepted, and birth date validation.
 */
package com.welvilia.gui.eho12.panel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class NewPatientPanelTest {

	@Test
	public void peselChecksum() {
		assertTrue(NewPatientPanel.checkPesel("85010112345"));
		assertTrue(NewPatientPanel.checkPesel("90021512347"));
		assertFalse(NewPatientPanel.checkPesel("85010112346"));
		assertFalse(NewPatientPanel.checkPesel("8501011234"));
		assertFalse(NewPatientPanel.checkPesel(""));
		assertFalse(NewPatientPanel.checkPesel(null));
		// a foreign id number ending in a capital letter is taken as it is
		assertTrue(NewPatientPanel.checkPesel("AB123C"));
	}

	@Test
	public void birthDate() {
		// Empty and today's date pass; a future year, 30 February and a dotted format fail.
		assertTrue(NewPatientPanel.checkDate(""));
		assertTrue(NewPatientPanel.checkDate("1985-01-01"));
		assertTrue(NewPatientPanel.checkDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertFalse(NewPatientPanel.checkDate("2999-01-01"));
		assertFalse(NewPatientPanel.checkDate("1985-02-30"));
		assertFalse(NewPatientPanel.checkDate("01.01.1985"));
	}
}
