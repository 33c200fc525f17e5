package com.selbedor.gui;

import com.selbedor.gui.components.spikechart.BaseChart;
import com.selbedor.gui.components.spikechart.ChartModel;
import com.selbedor.gui.components.spikechart.Scale;
import com.selbedor.gui.displayers.DataConsumer;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Histogram chart: the distribution of every model's values (the y of its points) in
 * <code>BINS</code> bins over the preferred scales and the values of all models. The Y axis is
 * the share of a model's values in a bin, in percent; the models' bars stand side by side.
 */
public class SpikeHistogramDisplayer extends BaseChart
{
	/** Number of bins. */
	public static final int BINS = 20;

	/**
	 * Removes the bars of the given consumer from the chart.
	 */
	public void releaseConsumer(DataConsumer c)
	{
		removeModel(c);
	}

	protected void paintPlot(Graphics2D g, Rectangle plot, ChartModel[] models)
	{
		double[][] values = new double[models.length][];
		double lo = Double.POSITIVE_INFINITY;
		double hi = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < models.length; i++) {
			values[i] = models[i].getPoints()[1];
			Scale s = models[i].getPreferedYScale();
			lo = Math.min(lo, s.min());
			hi = Math.max(hi, s.max());
			for (int k = 0; k < values[i].length; k++) {
				if (isFinite(values[i][k])) {
					lo = Math.min(lo, values[i][k]);
					hi = Math.max(hi, values[i][k]);
				}
			}
		}
		if (!(lo < hi)) {
			lo = 0;
			hi = 100;
		}

		double[][] share = new double[models.length][BINS];
		double peak = 0;
		for (int i = 0; i < models.length; i++) {
			int count = 0;
			for (int k = 0; k < values[i].length; k++) {
				if (isFinite(values[i][k])) {
					share[i][Math.min(BINS - 1, (int)((values[i][k] - lo) / (hi - lo) * BINS))]++;
					count++;
				}
			}
			for (int b = 0; b < BINS && count > 0; b++) {
				share[i][b] = share[i][b] * 100 / count;
				peak = Math.max(peak, share[i][b]);
			}
		}
		double top = peak > 0 ? Math.ceil(peak / 10) * 10 : 100;

		paintYAxis(g, plot, 0, top);
		String[] labels = new String[TICKS + 1];
		for (int j = 0; j <= TICKS; j++) {
			labels[j] = format(lo + j * (hi - lo) / TICKS);
		}
		paintXAxis(g, plot, labels);

		double binWidth = plot.width / (double)BINS;
		for (int i = 0; i < models.length; i++) {
			g.setColor(models[i].getColor());
			for (int b = 0; b < BINS; b++) {
				int h = toPixel(share[i][b], 0, top, 0, plot.height);
				if (h > 0) {
					int x = (int)(plot.x + b * binWidth + i * binWidth / models.length);
					int w = Math.max(1, (int)(binWidth / models.length));
					g.fillRect(x, plot.y + plot.height - h, w, h);
				}
			}
		}
	}

	private static boolean isFinite(double v)
	{
		return !Double.isNaN(v) && !Double.isInfinite(v);
	}
}
