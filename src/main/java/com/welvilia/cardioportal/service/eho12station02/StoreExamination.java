package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The request body. sessionId is written before examSet.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "storeExamination", propOrder = {
    "sessionId",
    "examSet"
})
public class StoreExamination {

    // Boxed, so an omitted sessionId element leaves this null rather than 0.
    protected Integer sessionId;
    // The element name comes from the field, examSet, not from the type name ExaminationData.
    // Renaming the field renames the element.
    protected ExaminationData examSet;

    /**
     * Gets the value of the sessionId property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getSessionId() {
        return sessionId;
    }

    /**
     * Sets the value of the sessionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSessionId(Integer value) {
        this.sessionId = value;
    }

    /**
     * Gets the value of the examSet property.
     * 
     * @return
     *     possible object is
     *     {@link ExaminationData }
     *     
     */
    public ExaminationData getExamSet() {
        return examSet;
    }

    /**
     * Sets the value of the examSet property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExaminationData }
     *     
     */
    public void setExamSet(ExaminationData value) {
        this.examSet = value;
    }

}
