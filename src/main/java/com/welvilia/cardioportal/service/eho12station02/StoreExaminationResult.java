package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * code is written before examOrderId. Both are optional, and nothing here links a non-null
 * examOrderId to a particular code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "storeExaminationResult", propOrder = {
    "code",
    "examOrderId"
})
public class StoreExaminationResult {

    @XmlSchemaType(name = "string")
    protected ResultCode code;
    // Boxed Integer, so a response without examOrderId leaves this null. Unboxing it unchecked
    // throws NullPointerException.
    protected Integer examOrderId;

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

}
