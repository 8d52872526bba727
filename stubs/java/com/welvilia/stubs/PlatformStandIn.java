/*
 * Answers the station's platform calls from a properties data file, with every method synchronized
 * over shared in-memory maps. A session is opened only when the domain exists, the device is
 * listed for it and the password matches; the reply carries the user's display name. Nothing here
 * removes a session, so the timeout it reports is not enforced. Storing an examination keeps it in
 * the public list and drops its order from later order lists.
 */
package com.welvilia.stubs;

import com.welvilia.cardioportal.service.eho12station02.Eho12StationServices02;
import com.welvilia.cardioportal.service.eho12station02.ExamOrderData;
import com.welvilia.cardioportal.service.eho12station02.ExamOrderListResult;
import com.welvilia.cardioportal.service.eho12station02.ExaminationData;
import com.welvilia.cardioportal.service.eho12station02.Credentials;
import com.welvilia.cardioportal.service.eho12station02.PatientData;
import com.welvilia.cardioportal.service.eho12station02.PatientDataResult;
import com.welvilia.cardioportal.service.eho12station02.RemoteSessionResult;
import com.welvilia.cardioportal.service.eho12station02.ResultCode;
import com.welvilia.cardioportal.service.eho12station02.Sex;
import com.welvilia.cardioportal.service.eho12station02.StoreExaminationResult;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.jws.WebService;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.ws.BindingType;
import javax.xml.ws.Endpoint;
import javax.xml.ws.soap.SOAPBinding;

/**
 * STAND-IN for the telemedicine platform: a SOAP 1.2 endpoint of the station's own
 * Eho12StationServices02 interface, holding domains, users, devices, patients and open exam orders
 * read from a data file (stubs/platform.properties) and keeping the examinations it is sent.
 * Start: java -cp target/classes:target/test-classes:target/lib/* com.welvilia.stubs.PlatformStandIn
 * [data file] [address].
 */
@WebService(serviceName = "Eho12StationService02ImplService", portName = "Eho12StationService02ImplPort",
		targetNamespace = "http://impl.eho12station02.service.cardioPortal.welvilia.com/",
		endpointInterface = "com.welvilia.cardioportal.service.eho12station02.Eho12StationServices02")
@BindingType(SOAPBinding.SOAP12HTTP_BINDING)
public class PlatformStandIn implements Eho12StationServices02 {

	public static final String DEFAULT_ADDRESS = "http://localhost:8089/eho12station";

	public static final int SESSION_TIMEOUT = 15;

	private final Properties data;

	/** session id to its domain and login */
	private final Map<Integer, String[]> sessions = new HashMap<Integer, String[]>();

	private final Map<Integer, String[]> orders = new TreeMap<Integer, String[]>();

	/** Examinations received, in order. */
	public final List<ExaminationData> examinations = new ArrayList<ExaminationData>();

	private int nextSession = 1000;

	private int nextOrder = 1000;

	public PlatformStandIn(Properties aData) {
		data = aData;
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("order.")) {
				orders.put(Integer.valueOf(key.substring(6)), data.getProperty(key).split(";"));
			}
		}
	}

	public static Properties load(InputStream in) throws IOException {
		Properties p = new Properties();
		p.load(in);
		return p;
	}

	/**
	 * Publishes a stand-in on the address with the JAX-WS runtime's own HTTP server.
	 */
	public static Endpoint publish(PlatformStandIn platform, String address) {
		return Endpoint.publish(address, platform);
	}

	public static void main(String[] args) throws IOException {
		String file = args.length > 0 ? args[0] : "stubs/platform.properties";
		String address = args.length > 1 ? args[1] : DEFAULT_ADDRESS;
		try (InputStream in = new FileInputStream(file)) {
			publish(new PlatformStandIn(load(in)), address);
		}
		System.out.println("Platform stand-in at " + address);
	}

	private static void print(String line) {
		System.out.println("platform: " + line);
	}

	@Override
	public synchronized RemoteSessionResult openRemoteSession(Credentials credentials) {
		RemoteSessionResult result = new RemoteSessionResult();
		String domain = credentials.getDomain();
		String user = data.getProperty("user." + domain + "." + credentials.getUser());
		String devices = data.getProperty("devices." + domain, "");
		if (data.getProperty("domain." + domain) == null) {
			result.setCode(ResultCode.DOMAIN_NOT_EXIST);
		} else if (!Arrays.asList(devices.split(",")).contains(credentials.getDeviceNumber())) {
			result.setCode(ResultCode.WRONG_DEVICE);
		} else if (user == null || !user.split(";")[0].equals(credentials.getPassword())) {
			result.setCode(ResultCode.WRONG_CREDENTIALS);
		} else {
			int id = nextSession++;
			sessions.put(id, new String[] { domain, credentials.getUser() });
			result.setCode(ResultCode.OK);
			result.setSessionId(id);
			result.setTimeout(SESSION_TIMEOUT);
			result.setUserName(user.split(";")[1]);
		}
		print("openRemoteSession " + domain + "/" + credentials.getUser() + " device "
				+ credentials.getDeviceNumber() + ": " + result.getCode() + " session " + result.getSessionId());
		return result;
	}

	@Override
	public synchronized RemoteSessionResult updateRemoteSession(Integer sessionId) {
		RemoteSessionResult result = new RemoteSessionResult();
		result.setCode(sessions.containsKey(sessionId) ? ResultCode.OK : ResultCode.SESSION_NOT_EXIST);
		if (sessions.containsKey(sessionId)) {
			result.setSessionId(sessionId);
			result.setTimeout(SESSION_TIMEOUT);
		}
		print("updateRemoteSession " + sessionId + ": " + result.getCode());
		return result;
	}

	@Override
	public synchronized ExamOrderListResult getExamOrderList(Integer sessionId) {
		ExamOrderListResult result = new ExamOrderListResult();
		String[] session = sessions.get(sessionId);
		result.setCode(session == null ? ResultCode.SESSION_NOT_EXIST : ResultCode.OK);
		if (session != null) {
			for (Map.Entry<Integer, String[]> order : orders.entrySet()) {
				String[] o = order.getValue();
				if (o[0].equals(session[0])) {
					ExamOrderData orderData = new ExamOrderData();
					orderData.setExamOrderId(order.getKey());
					orderData.setOrderDate(DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(o[2]));
					orderData.setPatientData(patient(o[1]));
					result.getExamOrderList().add(orderData);
				}
			}
		}
		print("getExamOrderList " + sessionId + ": " + result.getCode() + ", " + result.getExamOrderList().size()
				+ " orders");
		return result;
	}

	private PatientData patient(String identity) {
		String value = data.getProperty("patient." + identity);
		if (value == null) {
			return null;
		}
		String[] p = value.split(";");
		PatientData patient = new PatientData();
		patient.setIdentityNumber(identity);
		patient.setFirstName(p[0]);
		patient.setLastName(p[1]);
		patient.setBirthDate(DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(p[2] + "T00:00:00"));
		patient.setSex(Sex.valueOf(p[3]));
		return patient;
	}

	@Override
	public synchronized PatientDataResult checkPatient(Integer sessionId, String identity) {
		PatientDataResult result = new PatientDataResult();
		PatientData patient = patient(identity);
		if (!sessions.containsKey(sessionId)) {
			result.setCode(ResultCode.SESSION_NOT_EXIST);
		} else {
			result.setCode(patient == null ? ResultCode.PATIENT_NOT_EXIST : ResultCode.OK);
			result.setPatientData(patient);
		}
		print("checkPatient " + identity + ": " + result.getCode());
		return result;
	}

	@Override
	public synchronized StoreExaminationResult storeExamination(Integer sessionId, ExaminationData exam) {
		StoreExaminationResult result = new StoreExaminationResult();
		String[] session = sessions.get(sessionId);
		if (session == null) {
			result.setCode(ResultCode.SESSION_NOT_EXIST);
		} else {
			examinations.add(exam);
			Integer orderId = exam.getExamOrderId();
			if (orderId == null) {
				orderId = nextOrder++;
			}
			orders.remove(orderId);
			result.setCode(ResultCode.OK);
			result.setExamOrderId(orderId);
		}
		PatientData patient = exam.getPatientData();
		print("storeExamination session " + sessionId + ": " + result.getCode() + ", order " + result.getExamOrderId()
				+ ", patient " + (patient == null ? null : patient.getFirstName() + " " + patient.getLastName() + " "
						+ patient.getIdentityNumber())
				+ ", device " + exam.getDeviceNumber() + ", executor " + exam.getExecutor() + ", lead data "
				+ (exam.getLeadData() == null ? 0 : exam.getLeadData().length()) + " chars, weight " + exam.getWeight()
				+ ", pressure " + exam.getSystolic() + "/" + exam.getDiastolic() + " pulse " + exam.getPulsePressure());
		return result;
	}
}
