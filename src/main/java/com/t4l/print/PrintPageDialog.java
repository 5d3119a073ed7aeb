package com.t4l.print;

import com.t4l.awt.Paintable;
import com.t4l.util.Strings;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Page setup dialog with a preview: the options of the simple print dialog beside the pages as
 * they will print, with buttons to turn them when there are several. Print shows the printer's
 * dialog, then prints. The title says Print for a single document, otherwise Print All.
 */
public class PrintPageDialog extends SimplePrintDialog
{
	boolean singleDoc;

	Print print;
	PageFormat pageFormat;
	int pageIndex = 0;
	int pageCount;

	JButton previousButton = new JButton("<");
	JButton nextButton = new JButton(">");
	JLabel pageLabel = new JLabel();
	JComponent preview = new JComponent() {
		protected void paintComponent(Graphics g0) {
			Graphics2D g = (Graphics2D) g0.create();
			double scale = Math.min((getWidth() - 20) / pageFormat.getWidth(), (getHeight() - 20)
					/ pageFormat.getHeight());
			g.translate((getWidth() - pageFormat.getWidth() * scale) / 2,
					(getHeight() - pageFormat.getHeight() * scale) / 2);
			g.scale(scale, scale);
			Rectangle2D paper = new Rectangle2D.Double(0, 0, pageFormat.getWidth(), pageFormat.getHeight());
			g.setColor(Color.white);
			g.fill(paper);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			print.print(g, pageFormat, pageIndex);
			g.setColor(Color.gray);
			g.setStroke(new BasicStroke((float) (1 / scale)));
			g.draw(paper);
			g.dispose();
		}
	};

	public PrintPageDialog(Frame owner, Paintable[] paintables, boolean singleDoc)
	{
		super(owner, paintables, true);
		this.singleDoc = singleDoc;
		setTitle(strings.getString(singleDoc ? "print" : "printAll"));
		print = new Print(paintables);
		preview.setPreferredSize(new Dimension(280, 280));
		previousButton.addActionListener(this);
		nextButton.addActionListener(this);
		JPanel turn = new JPanel();
		turn.add(previousButton);
		turn.add(pageLabel);
		turn.add(nextButton);
		JPanel pagePanel = new JPanel(new BorderLayout());
		pagePanel.add(preview, BorderLayout.CENTER);
		pagePanel.add(turn, BorderLayout.SOUTH);
		getContentPane().add(pagePanel, BorderLayout.WEST);
		updatePreview();
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Turns the pages, or passes the option or button on and shows the pages it gives.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == previousButton)
			pageIndex--;
		else if (e.getSource() == nextButton)
			pageIndex++;
		else
			super.actionPerformed(e);
		updatePreview();
	}

	/**
	 * Lays the pages out again for the print preferences and shows the current one.
	 */
	void updatePreview()
	{
		pageFormat = Print.getPageFormat(PrinterJob.getPrinterJob());
		pageCount = print.getPages(pageFormat).size();
		pageIndex = Math.max(0, Math.min(pageIndex, pageCount - 1));
		previousButton.setEnabled(pageIndex > 0);
		nextButton.setEnabled(pageIndex < pageCount - 1);
		pageLabel.setText(Strings.replaceParameters(strings.getString("PrintDialog.Page"), new Object[] {
				Integer.toString(pageIndex + 1), Integer.toString(pageCount) }));
		preview.repaint();
	}
}
