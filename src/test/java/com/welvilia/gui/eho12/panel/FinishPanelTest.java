/*
 * With sending off and a recording file that does not exist, stores an examination from a
 * FinishPanel and checks that the panel still holds it with its patient while nothing lands in the
 * pending folder.
 */
package com.welvilia.gui.eho12.panel;

import static org.junit.Assert.assertEquals;

import com.welvilia.gui.eho12.Station;
import com.welvilia.gui.eho12.data.Examination;
import com.welvilia.gui.eho12.data.Patient;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

public class FinishPanelTest {

	@Test
	public void withSendingOffTheExaminationIsStillThereToPrint() throws Exception {
		Properties settings = Station.settings();
		settings.setProperty("sendScp", "false");
		settings.setProperty("testFile", "/nonexistent/recording.hex");
		Station station = Station.start(settings);
		try {
			// Patient, examination and panel are made on the event thread in one call.
			FinishPanel finish = Station.onEdt(() -> {
				station.main.setPatient(new Patient("Jan", "Kowalski", "1985-01-01", "85010112345", 'M'));
				station.main.prepareExamination("EHO120001", new Date(), 5000, "AQAA", "", null, null);
				FinishPanel panel = new FinishPanel(station.main, settings);
				panel.storeExamination();
				return panel;
			});
			// what the print button hands to the station
			Field examination = FinishPanel.class.getDeclaredField("examination");
			// The field is private, so it is read by reflection.
			examination.setAccessible(true);
			assertEquals("Kowalski", ((Examination) examination.get(finish)).patient.lastName);
			assertEquals(0, station.files("pending").length);
		} finally {
			// Closed in finally so the PortBrowser test settings are cleared even when an
			// assertion fails.
			station.close();
		}
	}
}
