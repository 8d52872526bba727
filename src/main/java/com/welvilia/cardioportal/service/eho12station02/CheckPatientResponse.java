package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for checkPatientResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="checkPatientResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://eho12station02.service.cardioPortal.welvilia.com/}patientDataResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "checkPatientResponse", propOrder = {
    "_return"
})
public class CheckPatientResponse {

    // "return" is a Java keyword, so the field is named _return while the element keeps the wire
    // name "return"; propOrder must list the Java name "_return".
    @XmlElement(name = "return")
    protected PatientDataResult _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link PatientDataResult }
     *     
     */
    public PatientDataResult getReturn() {
        // Null when the response carried no return element, so callers must check before reading
        // the result.
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link PatientDataResult }
     *     
     */
    public void setReturn(PatientDataResult value) {
        this._return = value;
    }

}
