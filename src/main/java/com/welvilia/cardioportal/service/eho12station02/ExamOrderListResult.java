package com.welvilia.cardioportal.service.eho12station02;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for examOrderListResult complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="examOrderListResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="code" type="{http://eho12station02.service.cardioPortal.welvilia.com/}resultCode" minOccurs="0"/>
 *         &lt;element name="examOrderList" type="{http://eho12station02.service.cardioPortal.welvilia.com/}examOrderData" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "examOrderListResult", propOrder = {
    "code",
    "examOrderList"
})
public class ExamOrderListResult {

    // Written as an xs:string value on the wire.
    @XmlSchemaType(name = "string")
    protected ResultCode code;
    // Because the element is nillable, a null entry in the list is sent as an element marked
    // xsi:nil and keeps its position, instead of being dropped.
    @XmlElement(nillable = true)
    protected List<ExamOrderData> examOrderList;

    /**
     * Gets the value of the code property.
     * 
     * @return
     *     possible object is
     *     {@link ResultCode }
     *     
     */
    public ResultCode getCode() {
        // Null when the response had no code element.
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
     * Gets the value of the examOrderList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the examOrderList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExamOrderList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExamOrderData }
     * 
     * 
     */
    public List<ExamOrderData> getExamOrderList() {
        // Never returns null. A missing list is created here on first access, so callers can add
        // entries without a null check. An empty list writes no examOrderList elements.
        if (examOrderList == null) {
            examOrderList = new ArrayList<ExamOrderData>();
        }
        return this.examOrderList;
    }

}
