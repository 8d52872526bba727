package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "storeExaminationResponse", propOrder = {
    "_return"
})
public class StoreExaminationResponse {

    // Java forbids a field named return, so the field is _return and this annotation keeps the XML
    // element name "return". Dropping it changes the wire format.
    @XmlElement(name = "return")
    protected StoreExaminationResult _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link StoreExaminationResult }
     *     
     */
    public StoreExaminationResult getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link StoreExaminationResult }
     *     
     */
    public void setReturn(StoreExaminationResult value) {
        this._return = value;
    }

}
