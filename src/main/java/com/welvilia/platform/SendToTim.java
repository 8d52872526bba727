/*
 * Runs a background thread that keeps examinations as gzip-compressed, Java-serialized files in a
 * pending directory and uploads them to a SOAP platform. openSession must succeed first, because
 * it records the session id and device id that both the pending-file filter and each upload rely
 * on. Each pass of run lists the pending files that match the current login and device and sends
 * them in order. Each file is then moved to the sent, delete or pending directory according to the
 * FileAction its upload returned. Between passes the thread waits on its own monitor until
 * startSaveThread wakes it, and progress text is pushed to an optional ActionListener.
 */
package com.welvilia.platform;

import com.welvilia.cardioportal.service.eho12station02.Credentials;
import com.welvilia.cardioportal.service.eho12station02.Drug;
import com.welvilia.cardioportal.service.eho12station02.Eho12StationServices02;
import com.welvilia.cardioportal.service.eho12station02.ExamOrderListResult;
import com.welvilia.cardioportal.service.eho12station02.ExaminationData;
import com.welvilia.cardioportal.service.eho12station02.ObjectFactory;
import com.welvilia.cardioportal.service.eho12station02.PatientData;
import com.welvilia.cardioportal.service.eho12station02.PatientDataResult;
import com.welvilia.cardioportal.service.eho12station02.RemoteSessionResult;
import com.welvilia.cardioportal.service.eho12station02.ResultCode;
import com.welvilia.cardioportal.service.eho12station02.Sex;
import com.welvilia.cardioportal.service.eho12station02.StoreExaminationResult;
import com.welvilia.cardioportal.service.eho12station02.impl.Eho12StationService02ImplService;
import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.eho12.PropertyNames;
import com.welvilia.gui.eho12.data.DrugData;
import com.welvilia.gui.eho12.data.Examination;
import com.welvilia.gui.eho12.data.Patient;
import com.welvilia.gui.eho12.model.PatientTableModel;
import com.welvilia.gui.eho12.model.impl.PlatformPatientTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceRef;
import javax.xml.ws.handler.MessageContext;

import org.apache.log4j.Logger;

/**
 * Class to send data to WS-TIM platform
 *
 */
public class SendToTim extends Thread
{
    /**
     * Command string of every ActionEvent raised by notifyProgress, so a listener can tell these
     * progress events apart.
     */
    public static final String FILE_SENT = "cmdFileSent";
    /**
     * Only non-directory files with this suffix are treated as stored examinations by
     * pengingFileList.
     */
    public static final String FILE_EXT = ".dat";
   
    protected static Logger log = Logger.getLogger(SendToTim.class);

    /**
     * Supplies the platform URL, the pending, sent and delete directory paths, and the
     * showPendingFile debug flag.
     */
    protected Properties properties;
    /**
     * Loop condition of run; it is checked once per pass, before the next directory listing.
     */
    protected boolean terminate;
    protected ActionListener listner;
    /**
     * Last message given to notifyProgress; listeners read it back through getProgress.
     */
    protected String progressInfo;
    /**
     * Provides the current login and receives the session timeout and user name from the platform.
     */
    protected MainStation owner;
    /**
     * Created on first use by either asXMLGregorianCalendar overload and reused after that.
     */
    DatatypeFactory dataFactory;
    
    /**
     * Stays null when the constructor fails to create it, and openSession checks for that before
     * connecting.
     */
    @WebServiceRef
    private Eho12StationService02ImplService service;
    
    /**
     * Cleared after the first failed file so the rest of the current pass is skipped; set again at
     * the start of run and by notifyFile.
     */
    private boolean trySendFile;
    /**
     * Set by notifyFile, so a wake-up that comes while a pass runs starts another pass at its end.
     */
    private boolean fileNotified;
    /**
     * Message describing the latest failure. A null value after a non-SENT action means the file
     * was only skipped, so sendFile still reports success.
     */
    private String lastError;
    /**
     * Counts the files in the current pass that were moved with a non-SENT action; it is reset at
     * the start of every pass.
     */
    private int problemCount;
    /**
     * Null until openSession succeeds; while it is null, sendToPlatform returns RETRY for every
     * file.
     */
    private Integer sessionId;
    /**
     * Device number given to the last successful openSession. It filters the pending files and is
     * sent with each examination.
     */
    private String deviceId;
    /**
     * Maps a patient to the order id the platform returned, relying on Patient's equals and
     * hashCode. An entry is added only after an OK upload of an examination that had no order id.
     */
    private HashMap<Patient, Integer> orders;
    
    /**
     * Chooses the target directory in moveFile. SENT goes to the sent directory and DELETE to the
     * delete directory, while RETRY and KEEP both leave the file in the pending directory.
     */
    protected enum FileAction {SENT, RETRY, DELETE, KEEP}
    
    /**
     * If the service cannot be created, the error is logged, service stays null and the message is
     * stored as progressInfo. No listener can be attached yet, so nobody is notified.
     */
    public SendToTim(Properties aProperties, MainStation anOwner)
    {
        super("Sending to TIM");
        properties = aProperties;
        owner = anOwner;
        orders = new HashMap<Patient, Integer>();
        try
        {
            service = new Eho12StationService02ImplService();
        }
        catch (Exception e1)
        {
            log.error("Error while creating service", e1);
            notifyProgress(MainStation.getMessage("pending.noWsdlMsg"));
        }
    }
    
    /**
     * The GZIPInputStream constructor reads the gzip header and can throw IOException, for example
     * on a file that is not gzip. The raw stream is then closed so the handle is not kept open.
     */
    private static InputStream openInputFile(File fileData) throws FileNotFoundException, IOException
    {
        FileInputStream fis = new FileInputStream(fileData);
        try
        {
            return new GZIPInputStream(fis);
        }
        catch (IOException e)
        {
            fis.close();
            throw e;
        }
    }
    
    /**
     * Closing the returned stream writes the gzip trailer, so callers must close it for the file
     * to be complete.
     */
    private static OutputStream openOutputFile(String fileData) throws FileNotFoundException, IOException
    {

		return new GZIPOutputStream(new FileOutputStream(fileData));

    }
    
    public void setActionListener(ActionListener aListner)
    {
        listner = aListner;
    }
    
    /**
     * Return number of pending exmaination.
     * @return number of pending examination
     */
    public int pengingFileCount(String userName, String devNo)
    {
        String dirName = getDirectoryPathFromProperties(PropertyNames.PENDING_DIR);
        List<File> result = pengingFileList(dirName, userName, devNo);
        return result != null ? result.size() : 0;
    }
    
    /**
     * A leading ~ is replaced by the user.home system property; for example "~/pending" becomes
     * the home path followed by "/pending".
     */
    private String getDirectoryPathFromProperties(String propertyName)
    {
        String dirName = properties.getProperty(propertyName);
        if (dirName.startsWith("~"))
        {
            dirName = System.getProperty("user.home") + dirName.substring(1);
        }
        log.info("Directory path from properties: " + dirName);
        return dirName;
    }

    /**
     * Creates the directory if it is missing and deserializes each .dat file to read its executor
     * and device number. It keeps a file only when the executor is null or equals userName and the
     * device number equals devNo. It returns null for an empty path or when the directory cannot
     * be created.
     */
    public List<File> pengingFileList(String dirName, String userName, String devNo)
    {
        if (dirName == null || dirName.length() == 0)
            return null;
        if (!createDir(dirName))
            return null;
        File dir = new File(dirName);
        File[] dirList = dir.listFiles();
        List<File> result = new ArrayList<File>();
        // When the showPendingFile property is "true" and debug logging is on, every examination
        // found is logged.
        boolean showPendingFile = "true".equals(properties.getProperty("showPendingFile", "false"));
        if (dirList != null)
        {
            for(int i=0; i<dirList.length; i++)
            {
                try
                {
                    if (dirList[i].getName().endsWith(FILE_EXT) && !dirList[i].isDirectory())
                    {
                        Examination exam = readExamination(dirList[i]);
                        if (log.isDebugEnabled() && showPendingFile)
                            log.debug("Pending file: date="+exam.examinationDate+", device="+exam.deviceNumber+", exacutor="+exam.executor+", patient="+exam.patient.firstName+" "+exam.patient.lastName);
                        // An examination with no executor belongs to every user.
                        if (exam.executor == null || exam.executor.equals(userName))
                        {
                            // With a null devNo, as before any session is open, no file matches.
                            if (exam.deviceNumber.equals(devNo))
                                result.add(dirList[i]);
                        }
                    }
                    // Skips the move below, which is reached only after one of the read exceptions
                    // has been caught and logged.
                    continue;
                }
                catch (ClassNotFoundException e)
                {
                    log.error("Error while reading pending file", e);
                }
                catch (IOException e)
                {
                    log.error("Error while reading pending file", e);
                }
                // A file that cannot be deserialized is moved to the delete directory so later
                // listings do not try it again.
                log.warn("Cannot read wrong file "+dirList[i].getName());
                moveFile(dirList[i], FileAction.DELETE);
            }
        }
        return result;
    }
    
    /**
     * Returns the raw directory listing with no suffix or owner filter; it is null for an empty
     * name or an unreadable directory.
     */
    public File[] getFilePending(String dirName)
    {
        if (dirName == null || dirName.length() == 0)
            return null;
        File dir = new File(dirName);
        return dir.listFiles();
    }
    
    /**
     * Builds a port on each call, pointing it at the PLATFORM_URL property and forcing the SOAP
     * 1.2 content type header.
     */
    protected Eho12StationServices02 preparePort()
    {
        log.debug("[spyro-debug]: prepare-port:start");
        Eho12StationServices02 port = service.getEho12StationService02ImplPort();
        BindingProvider bp = (BindingProvider)port;
        bp.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, properties.getProperty(PropertyNames.PLATFORM_URL)) ;
        log.debug(String.format("[spyro-debug]: prepare-port:platformUrl: %s", properties.getProperty(PropertyNames.PLATFORM_URL)));
        log.debug(String.format("[spyro-debug]: prepare-port:bp.getRequestContext().get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY): %s", bp.getRequestContext().get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY)));
        bp.getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS,
            Collections.singletonMap("Content-type", 
                Collections.singletonList("application/soap+xml; charset=utf-8")));
        log.debug(String.format("[spyro-debug]: prepare-port:end %s", port));
        return port;
    }
    
    /**
     * Open communication session with platform. On success return new session number,
     * on fail return <code>null</code> and prepare
     * message which can be retrieved using getProgress function
     * @param aUser staff user mnemonic
     * @param aPassword Password of user
     * @param aDomain registration code
     * @param aDeviceId device id
     * @return session id or <code>null</code>
     * 
     */
    public Integer openSession(String aUser, String aPassword, String aDomain, String aDeviceId)
    {
        log.debug("[spyro-debug]: openSession:start");
        if (service == null)
        {
            lastError = MainStation.getMessage("pending.noWsdlMsg");
            notifyProgress(lastError);
            return null;
        }
        // The port is prepared before the credentials are built, and any exception from the remote
        // call below is reported as a connection failure.
        Eho12StationServices02 port = preparePort();
        ObjectFactory factory = new ObjectFactory();
        Credentials credentials = factory.createCredentials();
        credentials.setDeviceNumber(aDeviceId);
        credentials.setDomain(aDomain);
        credentials.setUser(aUser);
        credentials.setPassword(aPassword);
        log.debug(String.format("[spyro-debug]:openSession:domain: %s, port: %s", aDomain, port));
        RemoteSessionResult result = null; 
        try
        {
            result = port.openRemoteSession(credentials);
        }
        catch (Exception e)
        {
            lastError = MainStation.getMessage("pending.noConnectionMsg");
            notifyProgress(lastError);
            log.error("Error while opening session", e);
            log.debug(String.format("[spyro-debug]: openSession:port: %s, port.openRemoteSession(credentials):exception: %s", port, e.getMessage()));
            return null;
        }
        // On OK, the session id and device id are kept for later uploads, and the timeout and user
        // name are passed to the owner.
        if (ResultCode.OK.equals(result.getCode()))
        {
            sessionId = result.getSessionId();
            deviceId = aDeviceId;
            owner.setSessionTimeout(result.getTimeout());
            owner.setUserName(result.getUserName(), aUser);
            return result.getSessionId();
        }
        // Each known failure code is turned into its own user message, which is kept in lastError
        // and sent as progress.
        switch (result.getCode())
        {
            case WRONG_DOMAIN:
                lastError = MainStation.getMessage("pending.wrongHealthCenterMsg");
                break;
            case WRONG_CREDENTIALS:
                lastError = MainStation.getMessage("pending.wrongCredentialsMsg");
                break;
            case WRONG_DEVICE:
                lastError = MainStation.getMessage("pending.wrongDeviceNoMsg");
                break;
            case DOMAIN_NOT_EXIST:
                lastError = MainStation.getMessage("pending.wrongDomainMsg");
                break;
            case SESSION_NOT_EXIST:
                lastError = MainStation.getMessage("pending.noSessionMsg");
                break;
            default:
                lastError = MainStation.getMessage("pending.insternalErrorMsg");
                break;
        }
        notifyProgress(lastError);
        log.debug("[spyro-debug]: openSession:end");
        return null;
    }
    
    /**
     * Get data model of examination orders
     */
    public PatientTableModel getTasksTable(Integer sessionId)
    {
        Eho12StationServices02 port = preparePort();

        ExamOrderListResult result = null;
        try
        {
			result = port.getExamOrderList(sessionId);
        }
        catch (Exception e)
        {
            log.error("Error while retrive task list", e);
        }
        if (result != null && ResultCode.OK.equals(result.getCode()))
        {
            return new PlatformPatientTableModel(result.getExamOrderList());
        }
        else
        {
            return new PlatformPatientTableModel();
        }
    }
    
    /**
     * Store examination in pending directory
     * @param fileName file to save data
     * @param exam examination to store
     * @return <code>false</code> if pending directory cannot be created
     */
    public boolean storeExamination(String fileName, Examination exam) throws IOException
    {
        String pendingDir = getDirectoryPathFromProperties(PropertyNames.PENDING_DIR);
        if (!createDir(pendingDir))
            return false;
        String outputname = pendingDir+File.separator+fileName+FILE_EXT;
        OutputStream fos = openOutputFile(outputname); 
        try
        {
            // Closing the object stream flushes its data through the gzip stream. The finally
            // block closes the file stream even when writeObject fails.
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(exam);
            oos.close();
        }
        finally
        {
            fos.close();
        }
        return true;
    }
    
    /**
     * Converts through a GregorianCalendar in the default time zone, so the XML value carries that
     * zone's offset.
     */
    public XMLGregorianCalendar asXMLGregorianCalendar(Date date) throws DatatypeConfigurationException
    {
        if (date == null)
            return null;
        if (dataFactory == null)
            dataFactory = DatatypeFactory.newInstance();
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(date.getTime());
        return dataFactory.newXMLGregorianCalendar(gc);
    }

    /**
     * A date without a time part gets midnight appended; for example "1980-05-17" becomes
     * "1980-05-17T00:00:00.000" before parsing. Text that is not valid lexical XML makes the
     * factory throw IllegalArgumentException.
     */
    public XMLGregorianCalendar asXMLGregorianCalendar(String date) throws DatatypeConfigurationException
    {
        if (date == null || date.length() == 0)
            return null;
        if (dataFactory == null)
            dataFactory = DatatypeFactory.newInstance();
       
        if (date.indexOf('T') < 0)
            date += "T00:00:00.000";
        return dataFactory.newXMLGregorianCalendar(date);
    }

    /**
     * Matching is case-sensitive, and every character other than 'M' or 'F', including 'm', maps
     * to UNKNOWN.
     */
    public Sex convert(char aSex)
    {
        switch (aSex)
        {
            default:
            case 'U':
                return Sex.UNKNOWN;
            case 'M':
                return Sex.MALE;
            case 'F':
                return Sex.FEMALE;
        }
    }
    
    /**
     * Reverses storeExamination: it unzips the file and reads one serialized object, which is cast
     * to Examination.
     */
    protected Examination readExamination(File file) throws ClassNotFoundException, IOException
    {
        Examination examination = null;
        InputStream is = openInputFile(file);
        try
        {
            ObjectInputStream ois = new ObjectInputStream(is);
            examination = (Examination)ois.readObject();
        }
        finally
        {
            is.close();
        }
        return examination;
    }

    /**
     * Decides what happens to one pending file. Without a session the file is retried, and a file
     * that cannot be read is deleted. An examination for another executor or device is kept, with
     * lastError null. Otherwise the examination is converted to ExaminationData, and the
     * platform's result code chooses the action.
     */
    protected FileAction sendToPlatform(File file) throws IOException, TerminateSendException
    {
        if (sessionId == null)
        {
            lastError = MainStation.getMessage("pending.noOpenSessionMsg");
            log.error("No communication session");
            return FileAction.RETRY;
        }
        Examination examination = null;
        try
        {
            examination = readExamination(file);
        }
        catch (ClassNotFoundException e)
        {
            lastError = MainStation.getMessage("pending.wrongDataMsg");
            log.error("Wrong examination class", e);
            return FileAction.DELETE;
        }
        catch (IOException e)
        {
            lastError = MainStation.getMessage("pending.fileCorruptedMsg");
            log.error("Examination corrupted", e);
            return FileAction.DELETE;
        }
        if (examination.executor == null || examination.executor.equals(owner.getLogin()))
        {
            if (examination.deviceNumber.equals(deviceId))
            {
                boolean orderCreated = false;
                // An examination without an order id borrows the one cached for its patient, which
                // may itself be null. orderCreated then lets an OK result put the platform's new
                // id into the cache.
                if (examination.examOrderId == null)
                {
                    examination.examOrderId = orders.get(examination.patient);
                    orderCreated = true;
                }
                Eho12StationServices02 port = preparePort();
                ObjectFactory factory = new ObjectFactory();
                ExaminationData examData = factory.createExaminationData();
                try
                {
                    examData.setDeviceNumber(deviceId);
                    examData.setExamOrderId(examination.examOrderId);
                    Patient patient = examination.patient;
                    PatientData patientData = factory.createPatientData();
                    patientData.setFirstName(patient.firstName);
                    patientData.setLastName(patient.lastName);
                    patientData.setIdentityNumber(patient.patientId);
                    // Birth date is stored as text and goes through the String overload, so a
                    // date-only value is sent at midnight.
                    patientData.setBirthDate(asXMLGregorianCalendar(patient.birthDate));
                    patientData.setSex(convert(patient.sex));
                    patientData.setAddress(patient.street);
                    patientData.setCity(patient.city);
                    patientData.setZip(patient.zip);
                    patientData.setPhone(patient.phone);
                    examData.setPatientData(patientData);
                    examData.setGain(examination.gain);
                    examData.setExaminationDate(asXMLGregorianCalendar(examination.examinationDate));
                    examData.setLeadData(examination.leadData);
                    examData.setRemark(examination.remark);
                    examData.setExecutor(examination.executor);
                    if (examination.pressure != null)
                    {
                        examData.setSystolic(examination.pressure.systolic);
                        examData.setDiastolic(examination.pressure.diastolic);
                        examData.setPulsePressure(examination.pressure.pulse);
                    }
                    if (examination.spo2 != null)
                    {
                        examData.setSpo2(new Integer(examination.spo2.spo2));
                        examData.setPulseSpo2(new Integer(examination.spo2.pulse));
                    }
                    // The weight is sent in hundredths, rounded. For example, 72.456 becomes
                    // 7245.6 and is rounded to 7246. The examination's own weight takes precedence
                    // over the patient's.
                    if (examination.weight != null)
                    {
						examData.setWeight(Math.round(examination.weight.floatValue()*100));
                    }
                    else if (patient.weight != null)
					{
						// The patient's weight is text; if it cannot be parsed, the
						// NumberFormatException falls to the general catch below and the file is
						// deleted.
						examData.setWeight(Math.round(Float.parseFloat(patient.weight)*100));
                    }
                    if (patient.reason != null)
                        examData.setReason(patient.reason);
                    if (patient.disesaes != null)
                        examData.setDisease(patient.disesaes);
                    if (patient.drugs != null)
                    {
                        List<Drug> drugs = examData.getDrugs();
                        for(DrugData drugData : patient.drugs)
                        {
                            // Drug entries without a drug name are left out of the upload.
                            if (drugData.drug != null)
                            {
                                Drug drug = factory.createDrug();
                                drug.setDrug(drugData.drug);
                                drug.setDose(drugData.dose);
                                drug.setAdministration(drugData.administration);
                                drugs.add(drug);
                            }
                        }
                    }
               }
               catch (DatatypeConfigurationException e)
               {
                 lastError = MainStation.getMessage("pending.wrongConnectionParamMsg");
                 log.error("Error while prepare web-service parameters", e);
                 return FileAction.KEEP;
               }
               catch (Exception ex)
               {
                   lastError = MainStation.getMessage("pending.wrongDataFormatMsg");
                   log.error("Error while parsing web-service parameters", ex);
                   return FileAction.DELETE;
               }
               // This call is outside the try block, so a WebServiceException reaches sendFile,
               // which reports the server as not responding and leaves the file where it is.
               StoreExaminationResult result = port.storeExamination(sessionId, examData);
				log.debug(String.format("[spyro-debug]: storeExaminationResult exampOrderId %s, port: %s", result.getExamOrderId(), port));

               // Codes about the data or its related records delete the file, and access or
               // session problems keep it. Server-side errors and any unlisted code retry it.
               switch (result.getCode())
               {
                  case WRONG_DOMAIN:
                  case WRONG_DEVICE:
                  case DOMAIN_NOT_EXIST:
                  case WRONG_EXECUTOR_CREDENTIALS:
                  case PATIENT_NOT_EXIST:
                      lastError = MainStation.getMessage("pending.wrongRelatedDataMsg");
                      return FileAction.DELETE;
                  case WRONG_CREDENTIALS:
                  case SESSION_NOT_EXIST:
                  case SESSION_TERMINATED:
                      lastError = MainStation.getMessage("pending.noAccessRightsMsg");
                      return FileAction.KEEP;
                  case INTERNAL_ERROR:
                  case STORAGE_ERROR:
                      lastError = MainStation.getMessage("pending.insternalErrorMsg");
                      return FileAction.RETRY;
                  case OK:
                      // The id is cached only for examinations that had none and for patients not
                      // yet cached, so the first order id seen for a patient is the one that
                      // stays.
                      if (orderCreated && !orders.containsKey(examination.patient) && result.getExamOrderId() != null)
                          orders.put(examination.patient, result.getExamOrderId());
                      return FileAction.SENT;
                  default:
                      return FileAction.RETRY;
                }
            }
            else
            {
                lastError = null;
                return FileAction.KEEP;
            }
        }
        lastError = null;
        return FileAction.KEEP;
    }

    /**
     * Returns false only when the pass should stop. That happens when reading or calling the
     * platform throws, or when a non-SENT action came with an error message. Skipped files of
     * another user or device leave lastError null and return true.
     */
    protected boolean sendFile(File aFile) throws TerminateSendException 
    {
        String name = aFile.getName();
        FileAction action = FileAction.KEEP;
        try
        {
            if (log.isDebugEnabled())
                log.debug("Send file:"+name);
            //Try to send to platform
            action = sendToPlatform(aFile);
        }
        catch (IOException e)
        {
            // On these exceptions the file is not moved and stays in the pending directory for the
            // next pass.
            lastError = MainStation.getMessage("pending.noConnectionMsg");
            log.error("Error sending file", e);
            return false;
        }
        catch (WebServiceException ce)
        {
            lastError = MainStation.getMessage("pending.serverNotRespondsMsg");
            log.error("Web Service error", ce);
            return false;
        }
        moveFile(aFile, action);
        // Each non-SENT action counts as a problem, whether or not it stops the pass.
        if (!FileAction.SENT.equals(action))
        {
            problemCount++;
            return lastError == null;
        }
        return true;
    }
    
    /**
     * Returns true if the directory already exists or was created together with any missing
     * parents.
     */
    protected boolean createDir(String aDir)
    {
        File dir = new File(aDir);
        if (!dir.exists())
        {
            if (!dir.mkdirs())
            {
                log.error("Cannot create directory:"+aDir);
                return false;
            }
            else if (log.isDebugEnabled())
                log.debug("Directory created: "+aDir);
        }
        return true;
    }
    
    /**
     * Renames the file into the directory chosen by the action. For RETRY and KEEP that is the
     * pending directory, so those files stay where they are. The result of renameTo is not
     * checked.
     */
    protected void moveFile(File aFile, FileAction correct)
    {
        String name = aFile.getName();
        String toDir = getDirectoryPathFromProperties(PropertyNames.PENDING_DIR);
        switch (correct)
        {
            case SENT:
                if (log.isDebugEnabled())
                    log.debug("Mark file as sent:"+name);
                toDir = getDirectoryPathFromProperties(PropertyNames.SENT_DIR);
                break;
            case RETRY:
                if (log.isDebugEnabled())
                    log.debug("Mark file to resend:"+name);
                toDir = getDirectoryPathFromProperties(PropertyNames.PENDING_DIR);
                break;
            case DELETE:
                log.warn("Remove file as wrong:"+name);
                toDir = getDirectoryPathFromProperties(PropertyNames.DELETE_DIR);
                break;
            case KEEP:
                if (log.isDebugEnabled())
                    log.debug("Mark file to keep:"+name);
                toDir = getDirectoryPathFromProperties(PropertyNames.PENDING_DIR);
                break;
        }
        // An empty path for the chosen directory leaves the file where it is.
        if (toDir != null && toDir.length() > 0)
        {
            if (!createDir(toDir))
            {
                log.error("Cannot create direcotry: "+toDir);
                return;
            }
            File dest = new File(toDir+File.separator+name);
            aFile.renameTo(dest);
        }
    }
    
    public synchronized String getProgress()
    {
        return progressInfo;
    }
    
    /**
     * The event carries no message; listeners read it through getProgress.
     */
    private void notifyProgress(String msg)
    {
        progressInfo = msg;
        if (listner != null)
            listner.actionPerformed(new ActionEvent(this, 0, FILE_SENT));
    }
    
    @Override
    public void run()
    {
        if (log.isDebugEnabled())
            log.debug("Sending thread started");
        String pendingDirName = getDirectoryPathFromProperties(PropertyNames.PENDING_DIR);
        // Set again at the start of run so a pass can begin even if an earlier failure had cleared
        // it.
        trySendFile = true;
        String sentMsg = MainStation.getMessage("pending.sentLabel")+": ";
        String errorMsg = MainStation.getMessage("pending.errorLabel")+": ";
        while (!terminate)
        {
            problemCount = 0;
            // Before openSession has succeeded, deviceId is null and no file matches, so the pass
            // reports that there are no examinations.
            List<File> pendingFileList = pengingFileList(pendingDirName, owner.getLogin(), deviceId);
            if (pendingFileList != null && pendingFileList.size() > 0)
            {
                int pending = pendingFileList.size();
                int sent = 0;
                try
                {
                    // The trySendFile check ends the loop right after the first failed file.
                    for(int i = 0; trySendFile && i < pending; i++)
                    {
						File file = pendingFileList.get(i);
                        if (file.getName().endsWith(FILE_EXT) && !file.isDirectory())
                        {
                            if (sendFile(file))
                            {
                                sent++;
                                // Shows the sent count over the listed count; for example, after
                                // the third success out of five it ends in "3 / 5".
                                String msg = sentMsg+sent+" / "+pending;
                                notifyProgress(msg);
                            }
                            else
                            {
                                notifyProgress(errorMsg+lastError);
                                trySendFile = false;
                            }
                        }
                        else
                        {
                            moveFile(file, FileAction.DELETE);
                            String msg = sentMsg+sent+" / "+pending;
                            notifyProgress(msg);
                        }
                    }
                }
                catch (TerminateSendException e)
                {
                    log.warn("Send terminater", e);
                }
                // Only non-SENT actions are counted, so the session is refreshed unless every
                // listed file got one. For example, three KEEP files out of three skip the
                // refresh.
                if (problemCount < pending)
                    updateSession();
            }
            else
            {
                notifyProgress(MainStation.getMessage("pending.noExaminationsMsg"));
            }
            try
            {
                // Waits on this thread object's own monitor, which notifyFile signals under
                // startSaveThread's lock; a notifyFile during the pass skips the wait.
                synchronized(this) {
                    if (!fileNotified)
                        wait();
                    // Cleared here so that only a notifyFile made after this point can skip the
                    // next wait.
                    fileNotified = false;
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt only logs; the loop goes on to the next pass unless terminate is
                // set.
                log.error("Error waiting for pending file check", e);
            }
        }
        if (log.isDebugEnabled())
            log.debug("Sending thread stopped");
    }
    
    /**
     * Callers must hold this object's monitor because of notify(); startSaveThread, which is
     * synchronized, is the only caller.
     */
    private void notifyFile()
    {
        trySendFile = true;
        fileNotified = true;
        notify();
    }
    
    /**
     * The first call starts the thread; any later call wakes it for a new pass, or flags one if a
     * pass is already running.
     */
    public synchronized void startSaveThread()
    {
        if (getState().equals(Thread.State.NEW))
            start();
        else
            notifyFile();
    }

    /**
     * Search patient data based on patient Id
     * @param patientId patient identity number
     * @return patient data or <code>null</code>
     */
    public Patient checkPatientId(String patientId)
    {
        try {
            Eho12StationServices02 port = service.getEho12StationService02ImplPort();
            BindingProvider bp = (BindingProvider)port;
            bp.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, properties.getProperty(PropertyNames.PLATFORM_URL));
            bp.getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS,
                Collections.singletonMap("Content-type",
                    Collections.singletonList("application/soap+xml; charset=utf-8")));
            PatientDataResult result = port.checkPatient(sessionId, patientId);
            if (ResultCode.OK.equals(result.getCode()))
            {
                return PlatformPatientTableModel.createPatient(result.getPatientData());
            }
            else
            {
                log.warn("Cannot check patient id="+patientId+"; result="+result.getCode());
                return null;
            }
        }
        catch (Exception e)
        {
            log.error("Error while checking patient", e);
            return null;
        }
    }
    
    /**
     * Extends the platform session and, on OK, passes the new timeout to the owner. Failures are
     * only logged.
     */
    public void updateSession()
    {
        try {
            Eho12StationServices02 port = service.getEho12StationService02ImplPort();
            BindingProvider bp = (BindingProvider)port;
            bp.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, properties.getProperty(PropertyNames.PLATFORM_URL));
            bp.getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS,
                Collections.singletonMap("Content-type",
                    Collections.singletonList("application/soap+xml; charset=utf-8")));
            RemoteSessionResult result = port.updateRemoteSession(sessionId);
            if (ResultCode.OK.equals(result.getCode()))
                owner.setSessionTimeout(result.getTimeout());
        }
        catch (Exception e)
        {
            log.error("Error while updating session");
        }
    }
}
