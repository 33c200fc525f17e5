package com.selbedor.datatypes;

/**
 * A source whose characteristics can be requested without waiting: the answer, a
 * <code>Map</code> of characteristic names to values, comes as a {@link ResponseEvent} to the
 * source's {@link ResponseListener}s.
 */
public interface AsynchronousCharacteristicContext
{
	public void getCharacteristicsAsynchronously(String[] names) throws DataExchangeException;
}
