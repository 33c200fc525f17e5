package com.selbedor.gui.chart;

import com.selbedor.gui.components.spikechart.BaseChart;

/**
 * Consumer whose values a histogram chart shows as a distribution.
 */
public class SpikeHistogramConsumer extends ChartConsumer
{
	/**
	 * Creates the consumer and adds its bars, named <code>name</code>, to the chart.
	 */
	public SpikeHistogramConsumer(BaseChart chart, String name)
	{
		super(chart, name);
	}
}
