package com.selbedor.gui.components.spikechart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A chart of the models added to it: a plot area with axes and a legend on the right.
 * Subclasses paint the plot; while suspended, new points do not repaint the chart.
 */
public class BaseChart extends JComponent
{
	/** Number of grid lines on an axis. */
	protected static final int TICKS = 5;

	private static final int LEFT_MARGIN = 60;
	private static final int BOTTOM_MARGIN = 30;
	private static final int MARGIN = 10;

	private final Map<Object, ChartModel> models = new LinkedHashMap<Object, ChartModel>();
	private int legendWidth = 0;
	private volatile boolean suspended = false;
	private final DecimalFormat format = new DecimalFormat("0.###");

	public BaseChart()
	{
		setOpaque(true);
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(400, 300));
	}

	/**
	 * Sets the width of the legend in pixels; 0 hides it.
	 */
	public void setLegendWidth(int w)
	{
		legendWidth = w;
		repaint();
	}

	/**
	 * Adds a model, charted for its owner until the owner is removed.
	 */
	public void addModel(Object owner, ChartModel model)
	{
		synchronized (models) {
			models.put(owner, model);
		}
		model.chart = this;
		modelChanged();
	}

	/**
	 * Removes the model of the given owner from the chart.
	 */
	public void removeModel(Object owner)
	{
		ChartModel model;
		synchronized (models) {
			model = models.remove(owner);
		}
		if (model != null) {
			model.chart = null;
		}
		repaint();
	}

	/**
	 * Returns the models in the order they were added.
	 */
	public ChartModel[] getModels()
	{
		synchronized (models) {
			return models.values().toArray(new ChartModel[models.size()]);
		}
	}

	/**
	 * Stops repainting on new points until <code>resume</code>.
	 */
	public void suspend()
	{
		suspended = true;
	}

	public void resume()
	{
		suspended = false;
		repaint();
	}

	void modelChanged()
	{
		if (!suspended) {
			repaint();
		}
	}

	/**
	 * Returns the space above the plot area.
	 */
	protected int getTopMargin(Graphics g)
	{
		return MARGIN;
	}

	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());

		int top = getTopMargin(g2);
		Rectangle plot = new Rectangle(LEFT_MARGIN, top,
			getWidth() - LEFT_MARGIN - legendWidth - 2 * MARGIN, getHeight() - top - BOTTOM_MARGIN);
		ChartModel[] m = getModels();
		if (plot.width > 0 && plot.height > 0) {
			paintPlot(g2, plot, m);
			g2.setColor(Color.BLACK);
			g2.drawRect(plot.x, plot.y, plot.width, plot.height);
		}
		if (legendWidth > 0) {
			paintLegend(g2, new Rectangle(getWidth() - legendWidth - MARGIN, top, legendWidth, plot.height), m);
		}
		g2.dispose();
	}

	/**
	 * Paints the models into the plot area; the base chart paints nothing.
	 */
	protected void paintPlot(Graphics2D g, Rectangle plot, ChartModel[] models)
	{
	}

	/**
	 * Paints horizontal grid lines with their values from <code>min</code> to <code>max</code>.
	 */
	protected void paintYAxis(Graphics2D g, Rectangle plot, double min, double max)
	{
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i <= TICKS; i++) {
			int y = plot.y + plot.height - i * plot.height / TICKS;
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(plot.x, y, plot.x + plot.width, y);
			String s = format.format(min + i * (max - min) / TICKS);
			g.setColor(Color.BLACK);
			g.drawString(s, plot.x - fm.stringWidth(s) - 4, y + fm.getAscent() / 2);
		}
	}

	/**
	 * Paints vertical grid lines labelled with the given texts, spread evenly.
	 */
	protected void paintXAxis(Graphics2D g, Rectangle plot, String[] labels)
	{
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < labels.length; i++) {
			int x = plot.x + i * plot.width / (labels.length - 1);
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(x, plot.y, x, plot.y + plot.height);
			g.setColor(Color.BLACK);
			g.drawString(labels[i], x - fm.stringWidth(labels[i]) / 2, plot.y + plot.height + fm.getHeight());
		}
	}

	/**
	 * Formats an axis value.
	 */
	protected String format(double value)
	{
		return format.format(value);
	}

	/**
	 * Maps a value within <code>[min, max]</code> onto the pixels from <code>from</code> to
	 * <code>to</code>.
	 */
	protected static int toPixel(double value, double min, double max, int from, int to)
	{
		return (int)Math.round(from + (value - min) * (to - from) / (max - min));
	}

	private void paintLegend(Graphics2D g, Rectangle r, ChartModel[] models)
	{
		FontMetrics fm = g.getFontMetrics();
		int y = r.y;
		for (int i = 0; i < models.length; i++) {
			g.setColor(models[i].getColor());
			g.fillRect(r.x, y + 2, 10, fm.getAscent() - 2);
			g.setColor(Color.BLACK);
			g.drawString(String.valueOf(models[i].getName()), r.x + 14, y + fm.getAscent());
			y += fm.getHeight();
		}
	}
}
