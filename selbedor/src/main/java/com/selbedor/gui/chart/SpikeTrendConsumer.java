package com.selbedor.gui.chart;

import com.selbedor.gui.components.spikechart.DecoratedChart;

/**
 * Consumer that charts its values as a line over time in a trend chart.
 */
public class SpikeTrendConsumer extends ChartConsumer
{
	/**
	 * Creates the consumer and adds its line, named <code>name</code>, to the chart.
	 */
	public SpikeTrendConsumer(DecoratedChart displayer, String name)
	{
		super(displayer, name);
	}
}
