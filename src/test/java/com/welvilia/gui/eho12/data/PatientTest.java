/*
 * Checks that Patient equality and hash leave out the examination values and the order id, so a
 * read-back copy with another weight, reason and taskId finds the map entry, while another id
 * number or sex does not; and that reset clears only weight and reason.
 */
package com.welvilia.gui.eho12.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.junit.Test;

public class PatientTest {

	/**
	 * A round trip through Java serialization gives a separate object with the same field values.
	 */
	private static Patient readBack(Patient patient) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
			oos.writeObject(patient);
		}
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()))) {
			return (Patient) ois.readObject();
		}
	}

	@Test
	public void orderMapFindsTheSamePersonAcrossExaminations() throws Exception {
		Patient first = new Patient("Jan", "Kowalski", "1985-01-01", "85010112345", 'M');
		first.weight = "80";
		first.reason = "control";
		HashMap<Patient, Integer> orders = new HashMap<Patient, Integer>();
		orders.put(first, 1001);

		Patient next = readBack(first);
		next.weight = "81";
		next.reason = null;
		next.taskId = 7;
		// The copy was changed after the put, yet its hash still matches, since weight, reason and
		// taskId are not part of it.
		assertEquals(Integer.valueOf(1001), orders.get(next));

		Patient other = readBack(first);
		other.patientId = "90021512347";
		assertNull(orders.get(other));
		other = readBack(first);
		other.sex = 'F';
		assertNull(orders.get(other));
	}

	@Test
	public void resetKeepsThePerson() {
		Patient patient = new Patient("Jan", "Kowalski", "1985-01-01", "85010112345", 'M');
		patient.weight = "80";
		patient.reason = "control";
		patient.city = "Gdansk";
		patient.reset();
		assertNull(patient.weight);
		assertNull(patient.reason);
		assertEquals("Gdansk", patient.city);
		assertEquals(new Patient("Jan", "Kowalski", "1985-01-01", "85010112345", 'M'), patient);
	}
}
