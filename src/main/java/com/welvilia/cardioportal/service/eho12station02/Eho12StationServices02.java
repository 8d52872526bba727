/*
 * Declares the SOAP contract of a remote service through the JAX-WS annotations: five operations
 * that check a patient, open or update a remote session, fetch an exam order list and store an
 * examination. Each call is sent document-wrapped: the runtime copies the Java arguments into the
 * bean named by @RequestWrapper, sends it as the element named there, and reads the result from
 * the "return" child of the @ResponseWrapper bean. openRemoteSession is the only operation that
 * takes a Credentials object. The other four take an Integer sessionId, and storeExamination also
 * takes an ExaminationData. The empty targetNamespace on every @WebParam and @WebResult keeps
 * those child elements unqualified, while the wrapper elements themselves use the service
 * namespace.
 */
package com.welvilia.cardioportal.service.eho12station02;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://eho12station02.service.cardioPortal.welvilia.com/", name = "Eho12StationServices02")
@XmlSeeAlso({
    // Makes the JAXB context built for this interface also load ObjectFactory. Its @XmlElementDecl
    // methods map each wrapper bean to a top-level element name in the service namespace, such as
    // checkPatient or storeExaminationResponse. Its create methods also reach the nested types,
    // for example Drug, PatientData and Credentials.
    ObjectFactory.class
})
public interface Eho12StationServices02 {


    /**
     * 
     * @param identity
     * @param sessionId
     * @return
     *     returns com.welvilia.cardioportal.service.eho12station02.PatientDataResult
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "checkPatient", targetNamespace = "http://eho12station02.service.cardioPortal.welvilia.com/", className = "com.welvilia.cardioportal.service.eho12station02.CheckPatient")
    @ResponseWrapper(localName = "checkPatientResponse", targetNamespace = "http://eho12station02.service.cardioPortal.welvilia.com/", className = "com.welvilia.cardioportal.service.eho12station02.CheckPatientResponse")
    @Action(input = "http://eho12station02.service.cardioPortal.welvilia.com/Eho12StationServices02/checkPatientRequest", output = "http://eho12station02.service.cardioPortal.welvilia.com/Eho12StationServices02/checkPatientResponse")
    public PatientDataResult checkPatient(
        @WebParam(name = "sessionId", targetNamespace = "")
        Integer sessionId,
        @WebParam(name = "identity", targetNamespace = "")
        String identity);

    /**
     * 
     * @param sessionId
     * @return
     *     returns com.welvilia.cardioportal.service.eho12station02.RemoteSessionResult
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "updateRemoteSession", targetNamespace = "http://eho12station02.service.cardioPortal.welvilia.com/", className = "com.welvilia.cardioportal.service.eho12station02.UpdateRemoteSession")
    @ResponseWrapper(localName = "updateRemoteSessionResponse", targetNamespace = "http://eho12station02.service.cardioPortal.welvilia.com/", className = "com.welvilia.cardioportal.service.eho12station02.UpdateRemoteSessionResponse")
    @Action(input = "http://eho12station02.service.cardioPortal.welvilia.com/Eho12StationServices02/updateRemoteSessionRequest", output = "http://eho12station02.service.cardioPortal.welvilia.com/Eho12StationServices02/updateRemoteSessionResponse")
    public RemoteSessionResult updateRemoteSession(
        @WebParam(name = "sessionId", targetNamespace = "")
        Integer sessionId);

    /**
     * 
     * @param credentials
     * @return
     *     returns com.welvilia.cardioportal.service.eho12station02.RemoteSessionResult
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "openRemoteSession", targetNamespace = "http://eho12station02.service.cardioPortal.welvilia.com/", className = "com.welvilia.cardioportal.service.eho12station02.OpenRemoteSession")
    @ResponseWrapper(localName = "openRemoteSessionResponse", targetNamespace = "http://eho12station02.service.cardioPortal.welvilia.com/", className = "com.welvilia.cardioportal.service.eho12station02.OpenRemoteSessionResponse")
    @Action(input = "http://eho12station02.service.cardioPortal.welvilia.com/Eho12StationServices02/openRemoteSessionRequest", output = "http://eho12station02.service.cardioPortal.welvilia.com/Eho12StationServices02/openRemoteSessionResponse")
    public RemoteSessionResult openRemoteSession(
        @WebParam(name = "credentials", targetNamespace = "")
        Credentials credentials);

    /**
     * 
     * @param sessionId
     * @return
     *     returns com.welvilia.cardioportal.service.eho12station02.ExamOrderListResult
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getExamOrderList", targetNamespace = "http://eho12station02.service.cardioPortal.welvilia.com/", className = "com.welvilia.cardioportal.service.eho12station02.GetExamOrderList")
    @ResponseWrapper(localName = "getExamOrderListResponse", targetNamespace = "http://eho12station02.service.cardioPortal.welvilia.com/", className = "com.welvilia.cardioportal.service.eho12station02.GetExamOrderListResponse")
    @Action(input = "http://eho12station02.service.cardioPortal.welvilia.com/Eho12StationServices02/getExamOrderListRequest", output = "http://eho12station02.service.cardioPortal.welvilia.com/Eho12StationServices02/getExamOrderListResponse")
    public ExamOrderListResult getExamOrderList(
        @WebParam(name = "sessionId", targetNamespace = "")
        Integer sessionId);

    /**
     * 
     * @param sessionId
     * @param examSet
     * @return
     *     returns com.welvilia.cardioportal.service.eho12station02.StoreExaminationResult
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "storeExamination", targetNamespace = "http://eho12station02.service.cardioPortal.welvilia.com/", className = "com.welvilia.cardioportal.service.eho12station02.StoreExamination")
    @ResponseWrapper(localName = "storeExaminationResponse", targetNamespace = "http://eho12station02.service.cardioPortal.welvilia.com/", className = "com.welvilia.cardioportal.service.eho12station02.StoreExaminationResponse")
    @Action(input = "http://eho12station02.service.cardioPortal.welvilia.com/Eho12StationServices02/storeExaminationRequest", output = "http://eho12station02.service.cardioPortal.welvilia.com/Eho12StationServices02/storeExaminationResponse")
    public StoreExaminationResult storeExamination(
        @WebParam(name = "sessionId", targetNamespace = "")
        Integer sessionId,
        @WebParam(name = "examSet", targetNamespace = "")
        ExaminationData examSet);

}
