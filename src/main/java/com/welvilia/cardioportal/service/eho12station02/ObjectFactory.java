package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.welvilia.cardioportal.service.eho12station02 package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _CheckPatient_QNAME = new QName("http://eho12station02.service.cardioPortal.welvilia.com/", "checkPatient");
    private final static QName _CheckPatientResponse_QNAME = new QName("http://eho12station02.service.cardioPortal.welvilia.com/", "checkPatientResponse");
    private final static QName _GetExamOrderList_QNAME = new QName("http://eho12station02.service.cardioPortal.welvilia.com/", "getExamOrderList");
    private final static QName _GetExamOrderListResponse_QNAME = new QName("http://eho12station02.service.cardioPortal.welvilia.com/", "getExamOrderListResponse");
    private final static QName _OpenRemoteSession_QNAME = new QName("http://eho12station02.service.cardioPortal.welvilia.com/", "openRemoteSession");
    private final static QName _OpenRemoteSessionResponse_QNAME = new QName("http://eho12station02.service.cardioPortal.welvilia.com/", "openRemoteSessionResponse");
    private final static QName _StoreExamination_QNAME = new QName("http://eho12station02.service.cardioPortal.welvilia.com/", "storeExamination");
    private final static QName _StoreExaminationResponse_QNAME = new QName("http://eho12station02.service.cardioPortal.welvilia.com/", "storeExaminationResponse");
    private final static QName _UpdateRemoteSession_QNAME = new QName("http://eho12station02.service.cardioPortal.welvilia.com/", "updateRemoteSession");
    /**
     * These ten names cover the request and response wrappers of the five operations. A new
     * operation needs a pair of names here plus matching create methods.
     */
    private final static QName _UpdateRemoteSessionResponse_QNAME = new QName("http://eho12station02.service.cardioPortal.welvilia.com/", "updateRemoteSessionResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.welvilia.cardioportal.service.eho12station02
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CheckPatient }
     * 
     */
    public CheckPatient createCheckPatient() {
        // The no-argument create methods return bare, unwrapped objects. The wrapper classes carry
        // no @XmlRootElement, so marshalling one on its own needs the JAXBElement overload further
        // down.
        return new CheckPatient();
    }

    /**
     * Create an instance of {@link CheckPatientResponse }
     * 
     */
    public CheckPatientResponse createCheckPatientResponse() {
        // Returns an empty response whose return field stays null until set, and a null field is
        // omitted when marshalled.
        return new CheckPatientResponse();
    }

    /**
     * Create an instance of {@link GetExamOrderList }
     * 
     */
    public GetExamOrderList createGetExamOrderList() {
        return new GetExamOrderList();
    }

    /**
     * Create an instance of {@link GetExamOrderListResponse }
     * 
     */
    public GetExamOrderListResponse createGetExamOrderListResponse() {
        return new GetExamOrderListResponse();
    }

    /**
     * Create an instance of {@link OpenRemoteSession }
     * 
     */
    public OpenRemoteSession createOpenRemoteSession() {
        return new OpenRemoteSession();
    }

    /**
     * Create an instance of {@link OpenRemoteSessionResponse }
     * 
     */
    public OpenRemoteSessionResponse createOpenRemoteSessionResponse() {
        return new OpenRemoteSessionResponse();
    }

    /**
     * Create an instance of {@link StoreExamination }
     * 
     */
    public StoreExamination createStoreExamination() {
        return new StoreExamination();
    }

    /**
     * Create an instance of {@link StoreExaminationResponse }
     * 
     */
    public StoreExaminationResponse createStoreExaminationResponse() {
        return new StoreExaminationResponse();
    }

    /**
     * Create an instance of {@link UpdateRemoteSession }
     * 
     */
    public UpdateRemoteSession createUpdateRemoteSession() {
        return new UpdateRemoteSession();
    }

    /**
     * Create an instance of {@link UpdateRemoteSessionResponse }
     * 
     */
    public UpdateRemoteSessionResponse createUpdateRemoteSessionResponse() {
        return new UpdateRemoteSessionResponse();
    }

    /**
     * Create an instance of {@link ExamOrderListResult }
     * 
     */
    public ExamOrderListResult createExamOrderListResult() {
        // Types nested inside the wrappers have create methods here as well, so a context built
        // from this factory knows them too.
        return new ExamOrderListResult();
    }

    /**
     * Create an instance of {@link ExamOrderData }
     * 
     */
    public ExamOrderData createExamOrderData() {
        return new ExamOrderData();
    }

    /**
     * Create an instance of {@link PatientData }
     * 
     */
    public PatientData createPatientData() {
        return new PatientData();
    }

    /**
     * Create an instance of {@link RemoteSessionResult }
     * 
     */
    public RemoteSessionResult createRemoteSessionResult() {
        return new RemoteSessionResult();
    }

    /**
     * Create an instance of {@link PatientDataResult }
     * 
     */
    public PatientDataResult createPatientDataResult() {
        return new PatientDataResult();
    }

    /**
     * Create an instance of {@link ExaminationData }
     * 
     */
    public ExaminationData createExaminationData() {
        // The new object has every field null, and drugs is created only when getDrugs is first
        // called.
        return new ExaminationData();
    }

    /**
     * Create an instance of {@link Drug }
     * 
     */
    public Drug createDrug() {
        return new Drug();
    }

    /**
     * Create an instance of {@link StoreExaminationResult }
     * 
     */
    public StoreExaminationResult createStoreExaminationResult() {
        return new StoreExaminationResult();
    }

    /**
     * Create an instance of {@link Credentials }
     * 
     */
    public Credentials createCredentials() {
        // Credentials starts with all four strings null, and any that stay null are omitted from
        // openRemoteSession.
        return new Credentials();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CheckPatient }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://eho12station02.service.cardioPortal.welvilia.com/", name = "checkPatient")
    public JAXBElement<CheckPatient> createCheckPatient(CheckPatient value) {
        // Creates the global element checkPatient. The value is wrapped with its QName, the
        // declared type CheckPatient and a null scope, which marks a top-level element rather than
        // one local to another type. A null value gives an element that JAXB treats as nil.
        return new JAXBElement<CheckPatient>(_CheckPatient_QNAME, CheckPatient.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CheckPatientResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://eho12station02.service.cardioPortal.welvilia.com/", name = "checkPatientResponse")
    public JAXBElement<CheckPatientResponse> createCheckPatientResponse(CheckPatientResponse value) {
        // Must use _CheckPatientResponse_QNAME. Any other QName would marshal the response under
        // another operation's element name.
        return new JAXBElement<CheckPatientResponse>(_CheckPatientResponse_QNAME, CheckPatientResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetExamOrderList }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://eho12station02.service.cardioPortal.welvilia.com/", name = "getExamOrderList")
    public JAXBElement<GetExamOrderList> createGetExamOrderList(GetExamOrderList value) {
        return new JAXBElement<GetExamOrderList>(_GetExamOrderList_QNAME, GetExamOrderList.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetExamOrderListResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://eho12station02.service.cardioPortal.welvilia.com/", name = "getExamOrderListResponse")
    public JAXBElement<GetExamOrderListResponse> createGetExamOrderListResponse(GetExamOrderListResponse value) {
        return new JAXBElement<GetExamOrderListResponse>(_GetExamOrderListResponse_QNAME, GetExamOrderListResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link OpenRemoteSession }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://eho12station02.service.cardioPortal.welvilia.com/", name = "openRemoteSession")
    public JAXBElement<OpenRemoteSession> createOpenRemoteSession(OpenRemoteSession value) {
        return new JAXBElement<OpenRemoteSession>(_OpenRemoteSession_QNAME, OpenRemoteSession.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link OpenRemoteSessionResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://eho12station02.service.cardioPortal.welvilia.com/", name = "openRemoteSessionResponse")
    public JAXBElement<OpenRemoteSessionResponse> createOpenRemoteSessionResponse(OpenRemoteSessionResponse value) {
        return new JAXBElement<OpenRemoteSessionResponse>(_OpenRemoteSessionResponse_QNAME, OpenRemoteSessionResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link StoreExamination }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://eho12station02.service.cardioPortal.welvilia.com/", name = "storeExamination")
    public JAXBElement<StoreExamination> createStoreExamination(StoreExamination value) {
        // Unmarshalling a storeExamination root element yields this JAXBElement, and getValue()
        // returns the StoreExamination inside it.
        return new JAXBElement<StoreExamination>(_StoreExamination_QNAME, StoreExamination.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link StoreExaminationResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://eho12station02.service.cardioPortal.welvilia.com/", name = "storeExaminationResponse")
    public JAXBElement<StoreExaminationResponse> createStoreExaminationResponse(StoreExaminationResponse value) {
        return new JAXBElement<StoreExaminationResponse>(_StoreExaminationResponse_QNAME, StoreExaminationResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateRemoteSession }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://eho12station02.service.cardioPortal.welvilia.com/", name = "updateRemoteSession")
    public JAXBElement<UpdateRemoteSession> createUpdateRemoteSession(UpdateRemoteSession value) {
        // updateRemoteSession and its response follow the same QName pattern: the service
        // namespace plus the operation name, with Response appended for the reply.
        return new JAXBElement<UpdateRemoteSession>(_UpdateRemoteSession_QNAME, UpdateRemoteSession.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateRemoteSessionResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://eho12station02.service.cardioPortal.welvilia.com/", name = "updateRemoteSessionResponse")
    public JAXBElement<UpdateRemoteSessionResponse> createUpdateRemoteSessionResponse(UpdateRemoteSessionResponse value) {
        // JAXB reads each method of this kind through its @XmlElementDecl when it unmarshals a
        // root element. The name and namespace in the annotation must therefore match the QName
        // constant used in the body.
        return new JAXBElement<UpdateRemoteSessionResponse>(_UpdateRemoteSessionResponse_QNAME, UpdateRemoteSessionResponse.class, null, value);
    }

}
