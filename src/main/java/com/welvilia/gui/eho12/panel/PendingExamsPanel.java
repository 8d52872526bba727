/*
 * Starts the save thread and shows its progress until the user moves on to the task page.
 * beforeShow sets a connecting message, registers the panel as the save thread's action listener
 * and starts the thread on a later event-queue turn. Each FILE_SENT event replaces the label with
 * the thread's progress text. beforeHide removes the listener again and never blocks leaving.
 */
package com.welvilia.gui.eho12.panel;

import com.welvilia.gui.eho12.MainStation;
import com.welvilia.platform.SendToTim;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class PendingExamsPanel extends ForwardPanel implements Navigation, ActionListener {
	public final static String TRUE = "true";
	public final static String FALSE = "false";
	
	static final SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private static final long serialVersionUID = 9091286347691005042L;
	private Logger log = Logger.getLogger(PendingExamsPanel.class);

	private JLabel lblStatus;
	
	/**
	 * Create the panel.
	 */
	public PendingExamsPanel(MainStation anOwner) {
		super(anOwner);
		JPanel panel = new JPanel();
		panel.setOpaque(true);
		panel.setBackground(Color.WHITE);
		panel.setLayout(new BorderLayout(0, 0));
		add(panel, "2, 4, 3, 1, fill, fill");

		lblStatus = new JLabel(MainStation.getMessage("pending.statusLabel"));
		lblStatus.setFont(new Font("Lucida Grande", Font.PLAIN, 26));
		lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lblStatus, BorderLayout.CENTER);
	}


	public String getTitle() {
		return MainStation.getMessage("pending.title");
	}

	public String getPrevPage() {
		return MainStation.LOGIN_PAGE;
	}

	public String getNextPage() {
		// Moving forward resets the owner's data before the task page.
		owner.resetData();
		return MainStation.TASK_PAGE;
	}

	protected void notifySendThread(SendToTim saveThread) {
		saveThread.startSaveThread();
	}

	public void beforeShow() {
		lblStatus.setText(MainStation.getMessage("pending.connectingLabel"));
		owner.getSaveThread().setActionListener(this);
		// Starting is posted to the event queue, so it runs only after beforeShow has returned.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				notifySendThread(owner.getSaveThread());
			}
		});
	}

	public boolean beforeHide() {
		owner.getSaveThread().setActionListener(null);
		return true;
	}

	public void actionPerformed(ActionEvent actionevent) {
		if (SendToTim.FILE_SENT.equals(actionevent.getActionCommand())) {
			lblStatus.setText(owner.getSaveThread().getProgress());
		}
	}


}
