package com.welvilia.cardioportal.service.eho12station02;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for examinationData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="examinationData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="deviceNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="diastolic" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="disease" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="drugs" type="{http://eho12station02.service.cardioPortal.welvilia.com/}drug" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="examOrderId" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="examinationDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="executor" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="gain" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="leadData" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="patientData" type="{http://eho12station02.service.cardioPortal.welvilia.com/}patientData" minOccurs="0"/>
 *         &lt;element name="pulsePressure" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="pulseSpo2" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="reason" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="remark" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="spo2" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="systolic" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="weight" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "examinationData", propOrder = {
    "deviceNumber",
    "diastolic",
    "disease",
    "drugs",
    "examOrderId",
    "examinationDate",
    "executor",
    "gain",
    "leadData",
    "patientData",
    "pulsePressure",
    "pulseSpo2",
    "reason",
    "remark",
    "spo2",
    "systolic",
    "weight"
})
public class ExaminationData {

    // Fields are bound directly and written in propOrder, which is alphabetical. Adding a field
    // means adding its name to propOrder too, or creating the JAXB context fails.
    protected String deviceNumber;
    // The numeric readings are Integer, so a reading not taken reads back as null rather than
    // zero. Unboxing one without a check throws NullPointerException.
    protected Integer diastolic;
    protected String disease;
    // A null entry in drugs is written as an xsi:nil element rather than skipped, so the list
    // keeps its length on the wire.
    @XmlElement(nillable = true)
    protected List<Drug> drugs;
    protected Integer examOrderId;
    // Written as xs:dateTime text. Undefined calendar fields, such as an unset timezone, are left
    // out of the value.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar examinationDate;
    protected String executor;
    // The gain value is passed through unchanged, and its unit and range are not checked here.
    protected Integer gain;
    // leadData is a single string. Nothing here limits its length or checks its format, so the
    // whole value travels as the text of one element.
    protected String leadData;
    // Held by reference, not copied. A PatientData taken from an ExamOrderData and set here is the
    // same object in both places.
    protected PatientData patientData;
    protected Integer pulsePressure;
    // pulseSpo2 and pulsePressure are separate values, and setting one does not fill in the other.
    protected Integer pulseSpo2;
    protected String reason;
    protected String remark;
    protected Integer spo2;
    // systolic and diastolic are set independently, and nothing here checks how they relate to
    // each other.
    protected Integer systolic;
    // Weight is a whole number, so a fractional value must be rounded by the caller before it is
    // set.
    protected Integer weight;

    /**
     * Gets the value of the deviceNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDeviceNumber() {
        return deviceNumber;
    }

    /**
     * Sets the value of the deviceNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDeviceNumber(String value) {
        // This deviceNumber is set separately from Credentials.deviceNumber, and nothing here ties
        // the two together.
        this.deviceNumber = value;
    }

    /**
     * Gets the value of the diastolic property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getDiastolic() {
        return diastolic;
    }

    /**
     * Sets the value of the diastolic property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDiastolic(Integer value) {
        // Stores the reference as given, null included. Passing null clears the reading, so it is
        // left out of the next request.
        this.diastolic = value;
    }

    /**
     * Gets the value of the disease property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDisease() {
        return disease;
    }

    /**
     * Sets the value of the disease property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDisease(String value) {
        this.disease = value;
    }

    /**
     * Gets the value of the drugs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the drugs property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDrugs().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Drug }
     * 
     * 
     */
    public List<Drug> getDrugs() {
        // Never returns null, because the list is created on first access and callers add entries
        // through it. An empty list writes no drugs elements at all, the same as a null field.
        if (drugs == null) {
            drugs = new ArrayList<Drug>();
        }
        return this.drugs;
    }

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
     * Gets the value of the examinationDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getExaminationDate() {
        // Returned as stored. XMLGregorianCalendar is mutable, so changing the returned value
        // changes this examination.
        return examinationDate;
    }

    /**
     * Sets the value of the examinationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setExaminationDate(XMLGregorianCalendar value) {
        this.examinationDate = value;
    }

    /**
     * Gets the value of the executor property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExecutor() {
        return executor;
    }

    /**
     * Sets the value of the executor property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExecutor(String value) {
        this.executor = value;
    }

    /**
     * Gets the value of the gain property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getGain() {
        return gain;
    }

    /**
     * Sets the value of the gain property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setGain(Integer value) {
        this.gain = value;
    }

    /**
     * Gets the value of the leadData property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLeadData() {
        return leadData;
    }

    /**
     * Sets the value of the leadData property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLeadData(String value) {
        this.leadData = value;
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

    /**
     * Gets the value of the pulsePressure property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPulsePressure() {
        return pulsePressure;
    }

    /**
     * Sets the value of the pulsePressure property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPulsePressure(Integer value) {
        this.pulsePressure = value;
    }

    /**
     * Gets the value of the pulseSpo2 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPulseSpo2() {
        return pulseSpo2;
    }

    /**
     * Sets the value of the pulseSpo2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPulseSpo2(Integer value) {
        this.pulseSpo2 = value;
    }

    /**
     * Gets the value of the reason property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReason() {
        return reason;
    }

    /**
     * Sets the value of the reason property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReason(String value) {
        this.reason = value;
    }

    /**
     * Gets the value of the remark property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the value of the remark property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    /**
     * Gets the value of the spo2 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getSpo2() {
        return spo2;
    }

    /**
     * Sets the value of the spo2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSpo2(Integer value) {
        this.spo2 = value;
    }

    /**
     * Gets the value of the systolic property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getSystolic() {
        return systolic;
    }

    /**
     * Sets the value of the systolic property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSystolic(Integer value) {
        this.systolic = value;
    }

    /**
     * Gets the value of the weight property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getWeight() {
        return weight;
    }

    /**
     * Sets the value of the weight property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setWeight(Integer value) {
        this.weight = value;
    }

}
