package com.selbedor.gui.components.spikechart;

/**
 * A range of values on a chart axis.
 */
public class Scale
{
	private double min;
	private double max;

	public Scale(double min, double max)
	{
		set(min, max);
	}

	public synchronized double min()
	{
		return min;
	}

	public synchronized double max()
	{
		return max;
	}

	public synchronized void set(double min, double max)
	{
		this.min = min;
		this.max = max;
	}
}
