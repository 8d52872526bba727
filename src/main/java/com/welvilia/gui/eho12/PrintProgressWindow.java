package com.welvilia.gui.eho12;

import com.welvilia.gui.image.ImagePool;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BoxLayout;

import org.apache.log4j.Logger;

/**
 * Okno postępu drukowania przebiegu EKG.
 */
public class PrintProgressWindow extends Dialog implements ActionListener {

	private static final long serialVersionUID = -7401584141393992741L;
	
	/** logger 
	 */
	private static Logger log = Logger.getLogger(PrintProgressWindow.class);
	
	/** etykieta wyświetlająca numer strony wydrukwanej.
	 */
	private Label pageLabel;
	
	/** wątek drukowania
	 */
	private PrintThread thread;
	
	/** konstruktor
	 */
	public PrintProgressWindow() {
		// Created without an owner frame; the dialog is placed later with setLocationRelativeTo in
		// print().
		super((Frame)null);
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setResizable(false);
		setUndecorated(false);
        setModalityType(ModalityType.MODELESS);
		setTitle("Postęp wydruku");
        // setAlwaysOnTop may throw SecurityException; it is ignored so the progress window still
        // opens, just not kept on top.
        try {
            setAlwaysOnTop(true);
        } catch (SecurityException e1) { // jesli nie mozna, to nie ma sprawy...
        }
		setSize(220, 140);
		Label lbl = new Label("Drukowanie przebiegu EKG");
		lbl.setAlignment(Label.CENTER);
		add(lbl);
		pageLabel = new Label("Strona: 1");
		pageLabel.setAlignment(Label.CENTER);
		add(pageLabel);
		Button btn = new Button("Anuluj");
		btn.setMaximumSize(new Dimension(100, 20));
		btn.addActionListener(this);
		add(btn);
		add(new Label(""));
		addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            	cancelJob();
            }
        });
	}
	
	/** utworzenie okna postępu wydruku i uruchomienie wydruku w osobnym wątku.
	 * Należy najpierw sprawdzić, czy drukowanie jest dozwolone, przed wywołaniem tej
	 * metody!
	 * @param print drukowany dokument
	 * @param rel stosowane przy centrowaniu podczas wyświetlania
	 * @param jobName nazwa zadania wydruku
	 */
	public static void print(Printable print, Component rel, String jobName) {
        PrinterJob job = PrinterJob.getPrinterJob();
        // printDialog returns false when the user cancels; then no window or thread is created.
        boolean doPrint = job.printDialog();
        if (doPrint) {
        	PrintProgressWindow window = new PrintProgressWindow();
        	window.setLocationRelativeTo(rel);
            job.setJobName(jobName);
            // Wraps the document so every page that exists updates the page label before it
            // reaches the printer.
            job.setPrintable(window.new PageNotificator(print));
            window.doPrint(job);
        }
	}
	
	/** ustawienie numeru strony drukowanej.
	 * @param page numer strony drukowanej
	 */
	public void setPage(int page) {
		pageLabel.setText("Strona: "+page);
	}
	
	/** handler anulowania wydruku.
	 */
	protected void cancelJob() {
		// thread is null before doPrint and after terminated(), so cancelling then does nothing.
		PrintThread printing = thread;
		if (printing != null) {
			printing.cancel();
		}
	}
	
	/** metoda wywoływana po zakończeniu drukowania.
	 */
	protected synchronized void terminated() {
		setVisible(false);
		dispose();
		thread = null;
	}
	
	/** uruchomienie wątku drukowania i wyświetlenie okna.
	 */
	protected synchronized void doPrint(PrinterJob job) {
		// doPrint and terminated() both lock this window, so the print thread cannot hide the
		// window before setVisible(true) has run.
		thread = new PrintThread(job);
		thread.start();
		setVisible(true);
	}

	/** Metoda wywoływana podczas naciśnięcia przycisku Anuluj
	 */
	public void actionPerformed(ActionEvent e) {
		// The action command defaults to the button label, so renaming the button also stops
		// cancelling.
		if ("Anuluj".equals(e.getActionCommand())) {
			cancelJob();
		}
	}
	
	/** wątek do wydruku w osobnym wątku.
	 */
	protected class PrintThread extends Thread {
		protected PrinterJob job;
		
		public PrintThread(PrinterJob pj) {
			job = pj;
		}
		
		public void run() {
			PrintRequestAttributeSet as = new HashPrintRequestAttributeSet();
			OrientationRequested pr = CommonParams.getInstance().isPortratePrint() ?
				OrientationRequested.PORTRAIT : OrientationRequested.LANDSCAPE;
			as.add(pr);
			MediaPrintableArea mpa =
				new MediaPrintableArea(15, 15, 195, 282, MediaPrintableArea.MM);
			as.add(mpa);
			ImagePool.free();
			try {
				// PrinterException is only logged, so the pool is still freed and the window
				// hidden after a failed job.
				job.print(as);
			} catch (PrinterException e) {
				log.error("Blad drukowania", e);
			}
			ImagePool.free();
			terminated();
		}
		
		public void cancel() {
			job.cancel();
		}
	}
	
	protected class PageNotificator implements Printable {
		private Printable printable;
		
		public PageNotificator(Printable pr) {
			printable = pr;
		}
		
		public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
			int res = printable.print(graphics, pageFormat, pageIndex);
			if (res == Printable.PAGE_EXISTS) {
				// pageIndex is zero-based; the label counts from 1. NO_SUCH_PAGE leaves the label
				// unchanged.
				setPage(pageIndex+1);
			}
			return res;
		}
	}
}
