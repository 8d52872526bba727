/*
 * Final page of the sequence: when shown, it builds an examination from the owner, optionally
 * stores it through the owner's save thread, and then reports send progress in a status label.
 * afterShow registers this panel as the save thread's action listener and queues storeExamination
 * on the event thread, and beforeHide removes the listener again. Three equal-width buttons return
 * to the ECG page, print the last built examination, or reset the data and start over at the task
 * page. The left and right arrow keys are bound to the first and last buttons.
 */
package com.welvilia.gui.eho12.panel;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.eho12.PropertyNames;
import com.welvilia.gui.eho12.data.Examination;
import com.welvilia.platform.SendToTim;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class FinishPanel extends JPanel implements Navigation, ActionListener,
		AfterShowNavigation {
	/**
	 * Compared case-insensitively against the SEND_SCP property value.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	protected MainStation owner;

	protected JLabel lblStatus;

	private JButton btnNext;

	private JButton btnPrevious;

	private JButton btnPrint;

	/**
	 * Timestamp down to the second, 14 digits, used as the stored file name; two stores within the
	 * same second get the same name.
	 */
	static final SimpleDateFormat fileDateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	private static final long serialVersionUID = 3173974331716210978L;

	private Logger log = Logger.getLogger(FinishPanel.class);

	protected Properties properties;
	
	/**
	 * Set by storeExamination and read by the print action, so printing uses the examination built
	 * at the most recent display.
	 */
	private Examination examination;

	public FinishPanel(MainStation anOwner, Properties aProperties) {
		owner = anOwner;
		properties = aProperties;

		this.setBackground(Color.WHITE);
		FormLayout layout = new FormLayout(new ColumnSpec[] {
				FormFactory.UNRELATED_GAP_COLSPEC, ColumnSpec.decode("pref:grow"),
				FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("pref:grow"),
				FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("pref:grow"),
				FormFactory.UNRELATED_GAP_COLSPEC }, new RowSpec[] {
				FormFactory.UNRELATED_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("pref:grow"),
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC,
				FormFactory.UNRELATED_GAP_ROWSPEC });
		// Keeps columns 2, 4 and 6, the three button columns, at equal width.
		layout.setColumnGroups(new int[][] { { 2, 4, 6 } });

		this.setLayout(layout);

		JLabel lblTitleLabel = new JLabel(getTitle());
		lblTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		// Spans columns 2 through 6, across all three button columns and the gaps between them.
		this.add(lblTitleLabel, "2, 2, 5, 1");

		Action repeatAction = new AbstractAction(MainStation.getMessage("finishPanel.repeatAction")) {
			public void actionPerformed(ActionEvent e) {
				// Returns to the ECG page without resetting any data.
				owner.setCard(getPrevPage());
			}
		};
		
		Action nextAction = new AbstractAction(MainStation.getMessage("finishPanel.changePatientAction")) {
			public void actionPerformed(ActionEvent e) {
				// Goes through getNextPage, which clears the owner's data before naming the task
				// page.
				owner.setCard(getNextPage());
			}
		};

		btnPrevious = new JButton(repeatAction);
		btnPrevious.setToolTipText(MainStation.getMessage("finishPanel.repeatToolip"));
		// key works anywhere in the focused window
		btnPrevious.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "prevPage");
		btnPrevious.getActionMap().put("prevPage", repeatAction);
		
		this.add(btnPrevious, "2, 6");

		JPanel panel = new JPanel();
		panel.setOpaque(true);
		panel.setBackground(Color.WHITE);
		panel.setLayout(new BorderLayout(0, 0));
		this.add(panel, "2, 4, 5, 1, fill, fill");

		lblStatus = new JLabel(MainStation.getMessage("finishPanel.statusLabel"));
		lblStatus.setFont(new Font("Lucida Grande", Font.PLAIN, 26));
		lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lblStatus, BorderLayout.CENTER);
		
		Action printAction = new AbstractAction(MainStation.getMessage("finishPanel.printAction")) {
			public void actionPerformed(ActionEvent e) {
				owner.printExam(examination);
			}
		};

		btnPrint = new JButton(printAction);
		btnPrint.setToolTipText(MainStation.getMessage("finishPanel.printTooltip"));
		// Registered only in the action map; no input-map entry binds a key to it, so it runs from
		// the button.
		btnPrint.getActionMap().put("print", printAction);
		
		this.add(btnPrint, "4, 6");

		btnNext = new JButton(nextAction);
		btnNext.setToolTipText(MainStation.getMessage("finishPanel.changePatientTooltip"));
		// key works anywhere in the focused window
		btnNext.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "nextPage");
		btnNext.getActionMap().put("nextPage", nextAction);
		
		this.add(btnNext, "6, 6");
	}

	public String getTitle() {
		return MainStation.getMessage("finishPanel.title");
	}

	public String getPrevPage() {
		return MainStation.ECG_PAGE;
	}

	public String getNextPage() {
		// Side effect: every call resets the owner's data, so call this only when actually leaving
		// for the task page.
		owner.resetData();
		return MainStation.TASK_PAGE;
	}

	/**
	 * @return true if file was stored OR sending is disabled OR cannot be started
	 */
	protected boolean storeExamination() {

		// A missing property defaults to "true", so sending stays on unless the value is something
		// other than true, ignoring case; "TRUE" sends, "no" does not.
		boolean doSendScp = TRUE.equalsIgnoreCase(properties.getProperty(PropertyNames.SEND_SCP, TRUE));
		// The print action passes this examination to the owner, also when storing is off.
		examination = owner.createExamination();
		if (!doSendScp) {
			return true;
		}

		String fileName = fileDateFormat.format(new Date());

		try {
			SendToTim saveThread = owner.getSaveThread();
			// A missing save thread or a false store result only shows a message, and the method
			// still returns true; only IO exceptions lead to false.
			if ( saveThread == null || !saveThread.storeExamination(fileName, examination) ) {
				owner.setMessage(MainStation.getMessage("finishPanel.noWorkinFolderMsg"));
			} else {
				notyfySendThread(saveThread);
			}
		} catch (FileNotFoundException e) {
			log.error("Eror writing pending file", e); 
			owner.setMessage(MainStation.getMessage("finishPanel.saveErrorMsg"));
			return false;
		} catch (IOException e) {
			log.error("Eror writing pending file", e); 
			owner.setMessage(MainStation.getMessage("finishPanel.saveErrorMsg"));
			return false;
		}

		return true;
	}
	
	/**
	 * Shows the connecting text, starts the background send, then resets the patient of the
	 * examination that was just stored.
	 */
	protected void notyfySendThread(SendToTim saveThread) {
		lblStatus.setText(MainStation.getMessage("finishPanel.connectingLabel"));
		saveThread.startSaveThread();
		examination.patient.reset();
	}

	@Override
	public void beforeShow() {

	}

	public void afterShow() {
		// Registered before the store is queued, so FILE_SENT events from the send that it starts
		// reach actionPerformed.
		if (owner.getSaveThread() != null)
			owner.getSaveThread().setActionListener(this);
		// invokeLater runs the store after the current event, the page switch, has finished, so
		// the page appears before the file write.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				storeExamination();
			}
		});
	}
	
	@Override
	public boolean beforeHide() {
		// Detaching stops progress events from updating a hidden panel.
		if (owner.getSaveThread() != null)
			owner.getSaveThread().setActionListener(null);
		return true;
	}

	public void actionPerformed(ActionEvent event) {
		// Other commands are ignored; each FILE_SENT replaces the label with the save thread's
		// progress text.
		if (SendToTim.FILE_SENT.equals(event.getActionCommand())) {
			lblStatus.setText(owner.getSaveThread().getProgress());
		}
	}

	/**
	 * The change-patient button is offered as the default.
	 */
	public JButton getDefaultButton() {
		return btnNext;
	}
}
