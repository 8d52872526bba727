package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for examOrderData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="examOrderData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="examOrderId" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="orderDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="patientData" type="{http://eho12station02.service.cardioPortal.welvilia.com/}patientData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "examOrderData", propOrder = {
    "examOrderId",
    "orderDate",
    "patientData"
})
public class ExamOrderData {

    // An Integer, so an order without an id reads back as null. Callers that unbox it to int must
    // check for null first.
    protected Integer examOrderId;
    // Marshalled as xs:dateTime text. Calendar fields left undefined, such as the timezone, are
    // omitted from the output rather than filled in.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar orderDate;
    // Held by reference: the getter returns the same PatientData object, so changes made to it
    // show up in this order.
    protected PatientData patientData;

    /**
     * Gets the value of the examOrderId property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getExamOrderId() {
        return examOrderId;
    }

    /**
     * Sets the value of the examOrderId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setExamOrderId(Integer value) {
        this.examOrderId = value;
    }

    /**
     * Gets the value of the orderDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getOrderDate() {
        // XMLGregorianCalendar is mutable and is returned as stored, so a caller that changes it
        // also changes this order.
        return orderDate;
    }

    /**
     * Sets the value of the orderDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setOrderDate(XMLGregorianCalendar value) {
        this.orderDate = value;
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
