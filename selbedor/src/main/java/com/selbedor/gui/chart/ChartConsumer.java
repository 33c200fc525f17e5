package com.selbedor.gui.chart;

import com.selbedor.gui.components.spikechart.BaseChart;
import com.selbedor.gui.components.spikechart.ChartModel;
import com.selbedor.gui.displayers.DataConsumer;
import com.selbedor.util.CommonException;

import java.util.Map;

/**
 * Consumer whose values a chart shows through its model.
 */
public class ChartConsumer implements DataConsumer
{
	/** The values charted. */
	protected ChartModel model;

	/**
	 * Creates the consumer and adds its model, named <code>name</code>, to the chart.
	 */
	protected ChartConsumer(BaseChart chart, String name)
	{
		model = new ChartModel(name);
		chart.addModel(this, model);
	}

	/**
	 * Adds the value at the timestamp in seconds.
	 */
	public void updateValue(long timestamp, double value) throws CommonException
	{
		model.addPoint(timestamp / 1000.0, value);
	}

	/**
	 * Applies display name, colour, minimum and maximum to the model.
	 */
	public void setCharacteristics(Map characteristics)
	{
		model.applyCharacteristics(characteristics);
	}
}
