package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * code is written before patientData. Both elements are optional in this mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "patientDataResult", propOrder = {
    "code",
    "patientData"
})
public class PatientDataResult {

    // Nothing here ties a non-null patientData to a particular code. The two fields are set and
    // read independently.
    @XmlSchemaType(name = "string")
    protected ResultCode code;
    protected PatientData patientData;

    /**
     * Gets the value of the code property.
     * 
     * @return
     *     possible object is
     *     {@link ResultCode }
     *     
     */
    public ResultCode getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *     allowed object is
     *     {@link ResultCode }
     *     
     */
    public void setCode(ResultCode value) {
        this.code = value;
    }

    /**
     * Gets the value of the patientData property.
     * 
     * @return
     *     possible object is
     *     {@link PatientData }
     *     
     */
    public PatientData getPatientData() {
        return patientData;
    }

    /**
     * Sets the value of the patientData property.
     * 
     * @param value
     *     allowed object is
     *     {@link PatientData }
     *     
     */
    public void setPatientData(PatientData value) {
        this.patientData = value;
    }

}
