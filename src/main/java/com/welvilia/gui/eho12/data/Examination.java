/*
 * Serializable record of one examination that bundles device number, order id, date, gain, lead
 * data, patient, remark, SpO2, pressure, weight and executor as public fields.
 */
package com.welvilia.gui.eho12.data;

import java.io.Serializable;
import java.util.Date;

public class Examination implements Serializable {

	private static final long serialVersionUID = 7107987322809314597L;

	public String deviceNumber;

	public Integer examOrderId;

	public Date examinationDate;

	public Integer gain;

	public String leadData;

	public Patient patient;

	public String remark;

	public Spo2Data spo2;

	public PressureData pressure;

	public Float weight;
	
	public String executor;

	/**
	 * Each argument is stored unchanged in the field of the same position, with no checks; every
	 * parameter is a reference type, so any of them may be null.
	 */
	public Examination(String aDeviceNumber, Integer anExamOrderId, Date anExaminationDate,
			Integer aGain, String aLeadData, Patient aPatientData, String aRemark, Spo2Data aSpo2, 
			PressureData aPressure, Float aWeight, String anExecutor) {
		deviceNumber = aDeviceNumber;
		examOrderId = anExamOrderId;
		examinationDate = anExaminationDate;
		gain = aGain;
		leadData = aLeadData;
		patient = aPatientData;
		remark = aRemark;
		spo2 = aSpo2;
		pressure = aPressure;
		weight = aWeight;
		executor = anExecutor;
	}
	
}
