package de.pellerio.acop.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.text.DecimalFormat;

import javax.swing.JComponent;

/**
 * A line chart of one curve with labelled axes. The scale is set by hand, or some of its edges
 * follow the data (autoScale); a best scale widens the shown range to whole steps of 1, 2 or 5
 * times a power of ten.
 */
public class Acop extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final int MARGIN = 40;
	private static final int TICKS = 5;

	private double xMin = 0, xMax = 1, yMin = 0, yMax = 1;
	private boolean xBestScale = true, yBestScale = true;
	private boolean autoXMin, autoXMax, autoYMax, autoYMin;
	private double[] x = new double[0];
	private double[] y = new double[0];

	public Acop() {
		setBackground(Color.WHITE);
		setForeground(Color.BLUE);
		setOpaque(true);
		setPreferredSize(new Dimension(400, 300));
	}

	public void setXBestScale(boolean b) {
		xBestScale = b;
		repaint();
	}

	public void setYBestScale(boolean b) {
		yBestScale = b;
		repaint();
	}

	public void setXMin(double v) {
		xMin = v;
		repaint();
	}

	public void setXMax(double v) {
		xMax = v;
		repaint();
	}

	public void setYMin(double v) {
		yMin = v;
		repaint();
	}

	public void setYMax(double v) {
		yMax = v;
		repaint();
	}

	/**
	 * Draws the curve through the points (x[i], y[i]).
	 */
	public void draw(double[] y, double[] x) {
		this.y = y;
		this.x = x;
		repaint();
	}

	/**
	 * Draws the curve through the points (i, y[i]).
	 */
	public void draw(double[] y) {
		double[] x = new double[y.length];
		for (int i = 0; i < x.length; i++)
			x[i] = i;
		draw(y, x);
	}

	/**
	 * Lets the chosen edges of the scale follow the drawn data: left (x minimum), right (x maximum),
	 * top (y maximum) and bottom (y minimum). The other edges keep their set values.
	 */
	public void autoScale(boolean left, boolean right, boolean top, boolean bottom) {
		autoXMin = left;
		autoXMax = right;
		autoYMax = top;
		autoYMin = bottom;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = getWidth(), h = getHeight();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, w, h);

		double[] xs = scale(x, xMin, xMax, autoXMin, autoXMax, xBestScale);
		double[] ys = scale(y, yMin, yMax, autoYMin, autoYMax, yBestScale);
		int pw = w - 2 * MARGIN, ph = h - 2 * MARGIN;

		FontMetrics fm = g2.getFontMetrics();
		g2.setColor(Color.LIGHT_GRAY);
		for (int i = 0; i <= TICKS; i++) {
			int px = MARGIN + pw * i / TICKS, py = MARGIN + ph - ph * i / TICKS;
			g2.drawLine(px, MARGIN, px, MARGIN + ph);
			g2.drawLine(MARGIN, py, MARGIN + pw, py);
		}
		g2.setColor(Color.BLACK);
		g2.drawRect(MARGIN, MARGIN, pw, ph);
		for (int i = 0; i <= TICKS; i++) {
			String lx = label(xs[0] + (xs[1] - xs[0]) * i / TICKS);
			String ly = label(ys[0] + (ys[1] - ys[0]) * i / TICKS);
			g2.drawString(lx, MARGIN + pw * i / TICKS - fm.stringWidth(lx) / 2, MARGIN + ph + fm.getAscent() + 2);
			g2.drawString(ly, Math.max(0, MARGIN - fm.stringWidth(ly) - 2), MARGIN + ph - ph * i / TICKS
					+ fm.getAscent() / 2);
		}

		Path2D.Double path = new Path2D.Double();
		int n = Math.min(x.length, y.length);
		for (int i = 0; i < n; i++) {
			double px = MARGIN + (x[i] - xs[0]) / (xs[1] - xs[0]) * pw;
			double py = MARGIN + ph - (y[i] - ys[0]) / (ys[1] - ys[0]) * ph;
			if (i == 0)
				path.moveTo(px, py);
			else
				path.lineTo(px, py);
		}
		g2.clipRect(MARGIN, MARGIN, pw + 1, ph + 1);
		g2.setColor(getForeground());
		g2.draw(path);
		g2.dispose();
	}

	/**
	 * The shown range { min, max } of one axis: the set limits, the data's for the automatic edges,
	 * widened to whole steps for a best scale.
	 */
	private static double[] scale(double[] data, double min, double max, boolean autoMin, boolean autoMax,
			boolean best) {
		if (data.length > 0 && (autoMin || autoMax)) {
			double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
			for (double d : data) {
				lo = Math.min(lo, d);
				hi = Math.max(hi, d);
			}
			if (autoMin)
				min = lo;
			if (autoMax)
				max = hi;
		}
		if (max <= min)
			max = min + 1;
		if (best) {
			double step = niceStep((max - min) / TICKS);
			min = Math.floor(min / step) * step;
			max = Math.ceil(max / step) * step;
		}
		return new double[] { min, max };
	}

	/** The smallest of 1, 2, 5 times a power of ten not below raw. */
	private static double niceStep(double raw) {
		double p = Math.pow(10, Math.floor(Math.log10(raw)));
		double m = raw / p;
		return (m <= 1 ? 1 : m <= 2 ? 2 : m <= 5 ? 5 : 10) * p;
	}

	private static String label(double v) {
		if (v != 0 && (Math.abs(v) >= 1e5 || Math.abs(v) < 1e-2))
			return new DecimalFormat("0.##E0").format(v);
		return new DecimalFormat("0.###").format(v);
	}
}
