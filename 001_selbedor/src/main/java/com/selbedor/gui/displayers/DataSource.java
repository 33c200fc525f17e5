package com.selbedor.gui.displayers;

import java.beans.PropertyVetoException;

/**
 * Delivers values and characteristics to its consumers.
 */
public interface DataSource
{
	/**
	 * Returns the consumer types this source can feed.
	 */
	public Class[] getAcceptableConsumerTypes();

	/**
	 * Adds a consumer; a source may veto a consumer it cannot feed.
	 */
	public void addConsumer(DataConsumer consumer) throws PropertyVetoException;
}
