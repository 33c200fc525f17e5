package com.selbedor.gui.components.spikechart;

import java.awt.Color;
import java.util.Map;

/**
 * The data of one chart line: its name, colour, preferred Y scale and the latest points.
 * A chart the model is added to is repainted on every new point.
 */
public class ChartModel
{
	/** Number of points kept; older points are dropped. */
	public static final int CAPACITY = 1000;

	private String name;
	private Color color = Color.BLUE;
	private final Scale preferedYScale = new Scale(0, 100);
	private final double[] xs = new double[CAPACITY];
	private final double[] ys = new double[CAPACITY];
	private int start = 0;
	private int size = 0;
	BaseChart chart;

	public ChartModel(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Color getColor()
	{
		return color;
	}

	public Scale getPreferedYScale()
	{
		return preferedYScale;
	}

	/**
	 * Adds a point, x usually being the time in seconds.
	 */
	public void addPoint(double x, double y)
	{
		synchronized (this) {
			int i = (start + size) % CAPACITY;
			xs[i] = x;
			ys[i] = y;
			if (size < CAPACITY) {
				size++;
			}
			else {
				start = (start + 1) % CAPACITY;
			}
		}
		BaseChart c = chart;
		if (c != null) {
			c.modelChanged();
		}
	}

	/**
	 * Returns a copy of the points, oldest first: <code>[0]</code> holds the x, <code>[1]</code>
	 * the y values.
	 */
	public synchronized double[][] getPoints()
	{
		double[][] p = new double[2][size];
		for (int i = 0; i < size; i++) {
			p[0][i] = xs[(start + i) % CAPACITY];
			p[1][i] = ys[(start + i) % CAPACITY];
		}
		return p;
	}

	/**
	 * Applies the characteristics the model knows: <code>displayName</code> (name),
	 * <code>color</code>, <code>minimum</code> and <code>maximum</code> (preferred Y scale).
	 * Limits may be numbers or their strings.
	 */
	public void applyCharacteristics(Map characteristics)
	{
		Object o = characteristics.get("displayName");
		if (o != null) {
			name = o.toString();
		}
		o = characteristics.get("color");
		if (o instanceof Color) {
			color = (Color)o;
		}
		double min = preferedYScale.min();
		double max = preferedYScale.max();
		o = characteristics.get("minimum");
		if (o != null) {
			min = toDouble(o);
		}
		o = characteristics.get("maximum");
		if (o != null) {
			max = toDouble(o);
		}
		preferedYScale.set(min, max);
		BaseChart c = chart;
		if (c != null) {
			c.modelChanged();
		}
	}

	private static double toDouble(Object o)
	{
		if (o instanceof Number) {
			return ((Number)o).doubleValue();
		}
		return Double.parseDouble(o.toString());
	}
}
