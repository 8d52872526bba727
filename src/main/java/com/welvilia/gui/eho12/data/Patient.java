package com.welvilia.gui.eho12.data;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Patient of an examination, as typed in the patient form or taken from a platform order.
 * Equality follows who the patient is (id number, names, birth date and sex), so the same person
 * read back from another examination file finds the same entry in a map.
 */
public class Patient implements Serializable {

	private static final long serialVersionUID = 2617330915045830211L;

	/** Exam order id on the platform, null for a patient without an order. */
	public Integer taskId;

	public String patientId;

	public String firstName;

	public String lastName;

	/** Birth date as text, yyyy-MM-dd. */
	public String birthDate;

	/** 'M', 'F' or 'U'. */
	public char sex = 'U';

	/** Typed in by hand rather than chosen from the order list. */
	public boolean manualy;

	public String street;

	public String city;

	public String zip;

	public String phone;

	/** Weight as text, in kg. */
	public String weight;

	public String reason;

	public String disesaes;

	public List<DrugData> drugs;

	public Patient() {
	}

	public Patient(String aFirstName, String aLastName, String aBirthDate, String aPatientId, char aSex) {
		firstName = aFirstName;
		lastName = aLastName;
		birthDate = aBirthDate;
		patientId = aPatientId;
		sex = aSex;
	}

	/** First and last name, leaving out a missing one; empty for a patient without a name. */
	public String getFullName() {
		if (firstName == null)
			return lastName == null ? "" : lastName;
		return lastName == null ? firstName : firstName + " " + lastName;
	}

	/**
	 * Clears the values of one examination (weight and reason) and keeps who the patient is.
	 */
	public void reset() {
		weight = null;
		reason = null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Patient))
			return false;
		Patient other = (Patient) obj;
		return sex == other.sex && Objects.equals(patientId, other.patientId)
				&& Objects.equals(firstName, other.firstName) && Objects.equals(lastName, other.lastName)
				&& Objects.equals(birthDate, other.birthDate);
	}

	@Override
	public int hashCode() {
		return Objects.hash(patientId, firstName, lastName, birthDate, sex);
	}
}
