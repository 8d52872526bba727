package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getExamOrderListResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getExamOrderListResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://eho12station02.service.cardioPortal.welvilia.com/}examOrderListResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getExamOrderListResponse", propOrder = {
    "_return"
})
public class GetExamOrderListResponse {

    // "return" is a Java keyword, so the field is named _return. The annotation restores the
    // element name that matches @WebResult(name = "return") on the operation.
    @XmlElement(name = "return")
    protected ExamOrderListResult _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ExamOrderListResult }
     *     
     */
    public ExamOrderListResult getReturn() {
        // Null when the reply had no return element, so check it before calling getCode or
        // getExamOrderList.
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExamOrderListResult }
     *     
     */
    public void setReturn(ExamOrderListResult value) {
        this._return = value;
    }

}
