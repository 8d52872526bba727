/*
 * Shows the queue of patients in a single-selection table and hands the chosen one to the owning
 * MainStation. Picking a row by double-click, Enter, the Right arrow or the select button passes
 * that row's Patient to owner.setPatient and switches to the confirmation page. The Left arrow or
 * the new-patient button clears the owner's patient and opens the new-patient page instead.
 * beforeShow loads the table from the owner's save thread and starts a Swing timer that reloads it
 * every REFRESH_TIME milliseconds through actionPerformed, and beforeHide stops that timer, so the
 * two calls are meant to come in pairs.
 */
package com.welvilia.gui.eho12.panel;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.eho12.data.Patient;
import com.welvilia.gui.eho12.model.PatientTableModel;
import com.welvilia.gui.eho12.model.impl.PlatformPatientTableModel;
import com.welvilia.platform.SendToTim;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableModel;

/**
 * Панель со списком задач (пациентов в очереди).
 * 
 */
public class TaskPanel extends JPanel implements Navigation, ActionListener {

	/**
	 * Время опроса сервера.
	 */
	public static final int REFRESH_TIME = 10000;
	
	/**
	 * Action command set on the refresh timer, so actionPerformed can tell its ticks from other
	 * events.
	 */
	public static final String TIMER_CMD = "timer.command";

	/**
	 * ID
	 */
	private static final long serialVersionUID = 5794391006090626275L;
	
	/** Таблица пациентов. */
	private JTable table;
	
	/** Владелец. */
	private MainStation owner;
	
	/**
	 * Returned by getDefaultButton; it runs the same selection as Enter or the Right arrow on the
	 * table.
	 */
	private JButton btnSelect;
	
	private JButton btnNewpatient;
	
	/** Таймер опроса сервера. */
	private Timer refreshTimer;
	
	/**
	 * Конструктор панели списка задач.
	 * 
	 * @param anOwner
	 *            владелец.
	 */
	public TaskPanel(MainStation anOwner) {
		owner = anOwner;
		setBackground(Color.WHITE);
		setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.UNRELATED_GAP_COLSPEC, ColumnSpec.decode("pref:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("pref:grow"),
				FormFactory.UNRELATED_GAP_COLSPEC }, new RowSpec[] {
				FormFactory.UNRELATED_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("pref:grow"), FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.PREF_ROWSPEC, FormFactory.UNRELATED_GAP_ROWSPEC }));
		
		final JLabel lblTasks = new JLabel(MainStation.getMessage("tasks.orderLabel"));
		add(lblTasks, "2, 2, 3, 1, center, default");
		
        	// The owner's patient is cleared before the switch to the new-patient page, so no
        	// patient from this list is carried over.
        	Action enterPatientAction = new AbstractAction( MainStation.getMessage("tasks.enterPatientAction")) {
        	public void actionPerformed(ActionEvent e) {
				owner.setPatient(null);
				owner.setCard(MainStation.NEW_PATIENT_PAGE);
        	}
        };
        
        Action selectPatientAction = new AbstractAction(MainStation.getMessage("tasks.selectAction")) {
			public void actionPerformed(ActionEvent e) {
				taskSelected();
			}
		};
		
		
		// Initial model until beforeShow replaces it with the session's list; taskSelected works
		// with either as long as it is a PatientTableModel.
		PatientTableModel patientTable = new PlatformPatientTableModel();
		table = new JTable(patientTable);
		table.setGridColor(Color.LIGHT_GRAY);
		table.setBackground(Color.WHITE);
		table.addMouseListener(new MouseAdapter() {
			  public void mouseClicked(MouseEvent e) {
			    // Only double clicks select; the first click of the pair has already set the
			    // selection, and with nothing selected getSelectedRow gives -1, which taskSelected
			    // ignores.
			    if (e.getClickCount() == 2) {			    	
			      JTable target = (JTable)e.getSource();
			      int row = target.getSelectedRow();
			      taskSelected(row);
			    }
			  }
			}); 	
		// These keys go into the same ancestor-of-focused map where JTable keeps its own Enter and
		// arrow bindings, so Enter selects the row and Left/Right switch pages instead of moving
		// the cell cursor.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "selectRow");
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0), "enterPatient");
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0), "selectPatient");
		ActionMap tableActionMap = table.getActionMap();		
		tableActionMap.put("selectRow", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				taskSelected();
			}
		});
		tableActionMap.put("enterPatient", enterPatientAction);
		tableActionMap.put("selectPatient", selectPatientAction);
		
		// The vertical scrollbar is never shown; a horizontal one appears only when the columns
		// are wider than the view.
		JScrollPane scrollPane = new JScrollPane(table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBackground(Color.WHITE);
		add(scrollPane, "2, 4, 3, 1, fill, fill");
	
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		btnNewpatient = new JButton(enterPatientAction);
		btnNewpatient.setToolTipText(MainStation.getMessage("tasks.enterPatientDataTooltip"));		
		// WHEN_IN_FOCUSED_WINDOW makes Left start a new patient from anywhere in the window, not
		// only while the table has focus.
		btnNewpatient.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0), "enterPatient");

		btnNewpatient.getActionMap().put("enterPatient", enterPatientAction);
		add(btnNewpatient, "2, 6, fill, center");
		
		btnSelect = new JButton(selectPatientAction);
		btnSelect.setToolTipText(MainStation.getMessage("tasks.selectPatientTooltip"));
		add(btnSelect, "4, 6, fill, center");
	}
	
	/**
	 * Reads the current selection, which is -1 when nothing is selected; the overload then does
	 * nothing.
	 */
	protected void taskSelected() {
		int row = table.getSelectedRow();
		taskSelected(row);
	}

	/**
	 * Обработчик выбора задания из списка.
	 * Передано отрицательное значение - ничего не делаем.
	 */
	protected void taskSelected(int rowNo) {
		// Rejects -1 and any index past the end, e.g. a row remembered from before the model was
		// reloaded with fewer rows.
		if (rowNo < 0 || rowNo >= table.getRowCount()) {
			return;
		}
		TableModel patientTable = table.getModel();
		// The model is checked, not assumed, because refreshTable installs whatever getTasksTable
		// returns; a null patient also leaves the page unchanged.
		if (patientTable instanceof PatientTableModel) {
			Patient patient = ((PatientTableModel) patientTable).getPatientAtRow(rowNo);
			if(null != patient){
				owner.setPatient(patient);				
				owner.setCard(getNextPage());
			}
		}
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getPrevPage() {
		return null;
	}

	@Override
	public String getNextPage() {
		// Page opened by taskSelected once a patient has been handed to the owner.
		return MainStation.CONFIRM_PATIENT_PAGE;
	}

	/**
	 * Asks the owner's save thread for this session's task table and swaps it in as the model; the
	 * timer calls this on the event dispatch thread every ten seconds.
	 */
	private void refreshTable(){
		SendToTim saveThread = owner.getSaveThread();
		PatientTableModel patientTable = saveThread.getTasksTable(owner.getSessionId());
		table.setModel(patientTable);
	}
	 
	@Override
	public void actionPerformed(ActionEvent event) {
		String cmd = event.getActionCommand();
		// Any event without the timer's command is ignored.
		if (TIMER_CMD.equals(cmd)) {
			refreshTable();
		}
	}

	@Override
	public void beforeShow() {
		refreshTable();
		// Deferred until the current event has finished, because requestFocusInWindow does nothing
		// for a component that is not yet showing.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				table.requestFocusInWindow();				
			}
		});
		//Перчитываем таблицу каждые REFRESH_TIME милисекунд
		refreshTimer = new Timer(REFRESH_TIME, this);
		// A new timer is made on every show, and it fires through this panel's actionPerformed.
		refreshTimer.setActionCommand(TIMER_CMD);
		refreshTimer.start();
	}

	@Override
	public boolean beforeHide() {
		// The null check lets a hide happen without a prior show; nulling the field lets the next
		// beforeShow start cleanly. Returning true never blocks leaving the page.
		if (null != refreshTimer) {			
			refreshTimer.stop();
			refreshTimer = null;
		}
		return true;
	}

	@Override
	public JButton getDefaultButton() {
		return btnSelect;
	}
}
