/*
 * Draws a row of time labels across the top of the ECG area, one label per grid step, each centred
 * on its grid line. The panel's preferred width is the step multiplied by the stored time count.
 * MiddlePanel calls changed() first and then setValues() only when the values differ, and
 * setValues() repaints.
 */
package com.welvilia.gui.eho12.panel.ecg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ColumnHeader extends JPanel{
	public static final String fName = "Arial";
	public static final int HEADER_HEIGHT = 14;
	
	public int fSize = 11;
	
	private static final long serialVersionUID = 1776951752448793508L;
	private int maxTime, step;
	
	public ColumnHeader(int max, int st){
		// One is added, so the label loop in paint runs from 0 up to max + 1 inclusive.
		maxTime = max + 1;
		step = st;
	}
	
	public Dimension getPreferredSize(){
		// With step 50 and max 9, the preferred width is 50 * 10 = 500 pixels.
		return new Dimension(step * maxTime, HEADER_HEIGHT);
	}
	
	public void paint(Graphics g){
		Graphics2D graph = (Graphics2D) g;
		int labY1 = 1;
		
		graph.setColor(Color.BLACK);
		graph.setBackground(Color.WHITE);
		Dimension dim = getSize();
		graph.clearRect(0, 0, (int) dim.getWidth(), (int) dim.getHeight());
		
		Font font = new Font(fName, Font.PLAIN, fSize);
		graph.setFont(font);
		FontMetrics fm = graph.getFontMetrics();
		
		for(int t=0; t<=maxTime; t++){
			// Float.toString renders each integer with a decimal part, so t = 3 gives "3.0".
			String lab = Float.toString(t);

			// The label width is padded by 2 pixels before being halved for centring.
			int s = (int) Math.round(fm.getStringBounds(lab, graph).getWidth()) + 2;
			int as = (int) fm.getLineMetrics(lab, graph).getAscent();
			// The label is centred on the grid line at step * t. With step 50, t = 2 and s = 22,
			// the label starts at x = 89.
			int x = step * t - s / 2;

			graph.drawString(lab, x, labY1 + as);
		}
	}

	public boolean changed(int maxT,  int gridStep){
		// The stored maxTime already carries the +1 from the constructor and setValues, so the
		// incoming value is shifted the same way before comparing.
		return maxT + 1 != maxTime || step != gridStep;
	}

	public void setValues(int time, int gridStep){
		maxTime = time + 1;
		step = gridStep;
		repaint();
	}
}
