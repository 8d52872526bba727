package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Shared by the open and update responses. Elements are written in this order: code, sessionId,
 * timeout, userName.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "remoteSessionResult", propOrder = {
    "code",
    "sessionId",
    "timeout",
    "userName"
})
public class RemoteSessionResult {

    // Marshalled as an xs:string holding the ResultCode constant name, so renaming a constant
    // changes what is sent and accepted.
    @XmlSchemaType(name = "string")
    protected ResultCode code;
    // Boxed Integer, not int, so an absent sessionId or timeout stays null instead of reading as
    // 0. Unboxing either one without a null check throws NullPointerException.
    protected Integer sessionId;
    protected Integer timeout;
    protected String userName;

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
     * Gets the value of the timeout property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTimeout() {
        return timeout;
    }

    /**
     * Sets the value of the timeout property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTimeout(Integer value) {
        this.timeout = value;
    }

    /**
     * Gets the value of the userName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the value of the userName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserName(String value) {
        this.userName = value;
    }

}
