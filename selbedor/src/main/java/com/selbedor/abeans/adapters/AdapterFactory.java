package com.selbedor.abeans.adapters;

import abeans.datatypes.TypelessProperty;

import com.selbedor.util.CommonException;

/**
 * Creates and keeps the data sources (adapters) of properties.
 */
public interface AdapterFactory
{
	/**
	 * Creates a data source for the property; it is kept until released.
	 */
	public TypelessPropertyAdapter createDataSource(TypelessProperty property) throws CommonException;

	/**
	 * Returns the kept data source of the property.
	 * @exception CommonException when the property has no data source
	 */
	public TypelessPropertyAdapter getDataSource(TypelessProperty property) throws CommonException;

	/**
	 * Detaches the data source from its property and forgets it.
	 */
	public void releaseDataSource(TypelessPropertyAdapter adapter);
}
