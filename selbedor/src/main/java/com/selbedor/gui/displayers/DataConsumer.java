package com.selbedor.gui.displayers;

import com.selbedor.util.CommonException;

import java.util.Map;

/**
 * Takes the values and characteristics a <code>DataSource</code> delivers.
 */
public interface DataConsumer
{
	/**
	 * Takes a new value of the source; the timestamp is in milliseconds.
	 */
	public void updateValue(long timestamp, double value) throws CommonException;

	/**
	 * Takes the characteristics of the source (display name, units, limits, colour ...).
	 */
	public void setCharacteristics(Map characteristics);
}
