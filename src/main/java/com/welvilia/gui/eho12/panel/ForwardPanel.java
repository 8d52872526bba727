/*
 * Abstract two-button page frame: a centered title row, a growing content row that subclasses
 * fill, and Back/Next buttons that ask the owner to switch to the pages named by getPrevPage and
 * getNextPage. Each button's action is also bound to the left or right arrow key for the whole
 * focused window. enablePrev and enableNext toggle the actions themselves, so the button and its
 * key follow together.
 */
package com.welvilia.gui.eho12.panel;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.welvilia.gui.eho12.MainStation;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public abstract class ForwardPanel extends JPanel implements Navigation {
	private static final long serialVersionUID = -7816329205839396958L;

	protected MainStation owner;

	private JButton btnNext;

	private JButton btnPrevious;
	
	private Action prevAction;
	
	private Action nextAction;

	public ForwardPanel(MainStation anOwner) {
		this.owner = anOwner;

		this.setBackground(Color.WHITE);
		// Columns 2 and 4 are content columns separated by gaps; row 2 holds the title, row 4 is
		// the growing content row, and row 6 holds the buttons.
		FormLayout layout = new FormLayout(new ColumnSpec[] { FormFactory.UNRELATED_GAP_COLSPEC,
				ColumnSpec.decode("pref:grow"), FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("pref:grow"), FormFactory.UNRELATED_GAP_COLSPEC, }, new RowSpec[] {
				FormFactory.UNRELATED_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("pref:grow"),
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC,
				FormFactory.UNRELATED_GAP_ROWSPEC, });
		// Keeps the two content columns the same width.
		layout.setColumnGroups(new int[][] { { 2, 4 } });
		this.setLayout(layout);

		// getTitle runs inside this constructor, before subclass fields are initialized, so
		// overrides must not rely on subclass instance fields.
		JLabel lblTitleLabel = new JLabel(getTitle());
		lblTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		// Spans columns 2 through 4, across both content columns.
		this.add(lblTitleLabel, "2, 2, 3, 1");

		// Kept in fields so enablePrev and enableNext can toggle them after construction.
		prevAction = new AbstractAction(MainStation.getMessage("forward.backAction")) {
			public void actionPerformed(ActionEvent e) {
				prevPage();
			}
		};
		
		nextAction = new AbstractAction(MainStation.getMessage("forward.nextAction")) {
			public void actionPerformed(ActionEvent e) {
				nextPage();
			}
		};

		btnPrevious = new JButton(prevAction);
		btnPrevious.setToolTipText(MainStation.getMessage("forward.backTooltip"));
		// key works anywhere in the focused window
		btnPrevious.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "prevPage");
		btnPrevious.getActionMap().put("prevPage", prevAction);
		
		this.add(btnPrevious, "2, 6");

		btnNext = new JButton(nextAction);
		btnNext.setToolTipText(MainStation.getMessage("forward.nextTooltip"));
		// key works anywhere in the focused window
		btnNext.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "nextPage");
		btnNext.getActionMap().put("nextPage", nextAction);
		
		this.add(btnNext, "4, 6");
	}

	@Override
	public boolean beforeHide() {
		// Default lets the page be left; subclasses override this to save state or to refuse.
		return true;
	}

	public JButton getDefaultButton() {
		return btnNext;
	}
	
	public void prevPage(){
		// The target page is looked up at click time, so subclasses may return different pages
		// depending on their state.
		owner.setCard(getPrevPage());
	}
	
	public void nextPage(){
		owner.setCard(getNextPage());
	}

	public void enablePrev(boolean anEnable){
		prevAction.setEnabled(anEnable);
	}
	
	public void enableNext(boolean anEnable){
		nextAction.setEnabled(anEnable);
	}
}
