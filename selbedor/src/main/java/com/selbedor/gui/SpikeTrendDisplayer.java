package com.selbedor.gui;

import com.selbedor.gui.components.spikechart.ChartModel;
import com.selbedor.gui.components.spikechart.DecoratedChart;
import com.selbedor.gui.components.spikechart.Scale;
import com.selbedor.gui.displayers.DataConsumer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Trend chart: every model's points over time (x in seconds), the last minute up to the newest
 * point. The Y axis spans the preferred scales of all models.
 */
public class SpikeTrendDisplayer extends DecoratedChart
{
	/** Seconds shown on the time axis. */
	public static final double TIME_SPAN = 60;

	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Removes the line of the given consumer from the chart.
	 */
	public void releaseConsumer(DataConsumer c)
	{
		removeModel(c);
	}

	protected void paintPlot(Graphics2D g, Rectangle plot, ChartModel[] models)
	{
		double[][][] points = new double[models.length][][];
		double xmax = Double.NEGATIVE_INFINITY;
		double ymin = Double.POSITIVE_INFINITY;
		double ymax = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < models.length; i++) {
			points[i] = models[i].getPoints();
			int n = points[i][0].length;
			if (n > 0) {
				xmax = Math.max(xmax, points[i][0][n - 1]);
			}
			Scale s = models[i].getPreferedYScale();
			ymin = Math.min(ymin, s.min());
			ymax = Math.max(ymax, s.max());
		}
		if (!(ymin < ymax)) {
			ymin = 0;
			ymax = 100;
		}
		if (xmax == Double.NEGATIVE_INFINITY) {
			xmax = System.currentTimeMillis() / 1000.0;
		}
		double xmin = xmax - TIME_SPAN;

		paintYAxis(g, plot, ymin, ymax);
		String[] labels = new String[TICKS + 1];
		for (int j = 0; j <= TICKS; j++) {
			labels[j] = timeFormat.format(new Date((long)((xmin + j * TIME_SPAN / TICKS) * 1000)));
		}
		paintXAxis(g, plot, labels);

		Shape clip = g.getClip();
		g.clipRect(plot.x, plot.y, plot.width + 1, plot.height + 1);
		for (int i = 0; i < models.length; i++) {
			Path2D.Double path = new Path2D.Double();
			boolean pen = false;
			for (int k = 0; k < points[i][0].length; k++) {
				double x = points[i][0][k];
				double y = points[i][1][k];
				// Points older than the time span and values that are not finite break the line.
				if (x < xmin || Double.isNaN(y) || Double.isInfinite(y)) {
					pen = false;
					continue;
				}
				int px = toPixel(x, xmin, xmax, plot.x, plot.x + plot.width);
				int py = toPixel(y, ymin, ymax, plot.y + plot.height, plot.y);
				if (pen) {
					path.lineTo(px, py);
				}
				else {
					path.moveTo(px, py);
					path.lineTo(px, py);
				}
				pen = true;
			}
			g.setColor(models[i].getColor());
			g.draw(path);
		}
		g.setClip(clip);
	}
}
