package com.selbedor.gui.chart;

import com.selbedor.gui.components.spikechart.ChartModel;
import com.selbedor.gui.components.spikechart.DecoratedChart;
import com.selbedor.gui.displayers.DataConsumer;
import com.selbedor.util.CommonException;

import java.util.Map;

/**
 * Consumer that charts its values as a line over time in a trend chart.
 */
public class SpikeTrendConsumer implements DataConsumer
{
	/** The line charted. */
	protected ChartModel model;

	/**
	 * Creates the consumer and adds its line, named <code>name</code>, to the chart.
	 */
	public SpikeTrendConsumer(DecoratedChart displayer, String name)
	{
		model = new ChartModel(name);
		displayer.addModel(this, model);
	}

	/**
	 * Adds the value at the timestamp in seconds.
	 */
	public void updateValue(long timestamp, double value) throws CommonException
	{
		model.addPoint(timestamp / 1000.0, value);
	}

	/**
	 * Applies display name, colour, minimum and maximum to the line.
	 */
	public void setCharacteristics(Map characteristics)
	{
		model.applyCharacteristics(characteristics);
	}
}
