package com.selbedor.abeans.adapters;

import abeans.datatypes.TypelessProperty;
import abeans.models.LinkEvent;
import abeans.models.LinkListener;

import com.selbedor.datatypes.AbstractDynamicValueEvent;
import com.selbedor.datatypes.DataExchangeException;
import com.selbedor.datatypes.DynamicValueListener;
import com.selbedor.gui.displayers.DataConsumer;
import com.selbedor.util.CommonException;

import java.beans.PropertyVetoException;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data source over a property: forwards every value of the property, as a double, and the
 * property's characteristics to its consumers. Overridden characteristics replace those of the
 * property.
 */
public class TypelessPropertyAdapter implements DynamicValueListener, LinkListener
{
	/** The characteristics read from the property. */
	private static final String[] CHARACTERISTICS = {"displayName", "units", "minimum", "maximum", "format", "description"};

	private final TypelessProperty property;
	private final List<DataConsumer> consumers = new CopyOnWriteArrayList<DataConsumer>();
	private Map overriden = new HashMap();

	/**
	 * Creates the adapter and starts listening to the property.
	 */
	public TypelessPropertyAdapter(TypelessProperty property)
	{
		this.property = property;
		property.addDynamicValueListener(this);
		property.addLinkListener(this);
	}

	public TypelessProperty getProperty()
	{
		return property;
	}

	/**
	 * Values are delivered as doubles to any <code>DataConsumer</code>.
	 */
	public Class[] getAcceptableConsumerTypes()
	{
		return new Class[] {DataConsumer.class};
	}

	/**
	 * Sets characteristics that replace the property's own, e.g. a chart colour.
	 */
	public void setOverridenCharacteristics(Map characteristics)
	{
		overriden = new HashMap(characteristics);
	}

	/**
	 * Adds a consumer and hands it the characteristics at once.
	 */
	public void addConsumer(DataConsumer consumer) throws PropertyVetoException
	{
		consumers.add(consumer);
		consumer.setCharacteristics(getCharacteristics());
	}

	/**
	 * Stops listening to the property and drops the consumers.
	 */
	void release()
	{
		property.removeDynamicValueListener(this);
		property.removeLinkListener(this);
		consumers.clear();
	}

	/**
	 * Returns the property's characteristics, or none while they cannot be read, with the
	 * overridden ones put over them.
	 */
	private Map getCharacteristics()
	{
		Map map = new HashMap();
		try {
			map.putAll(property.getCharacteristics(CHARACTERISTICS));
		} catch (DataExchangeException e) {
			// Read again when the link is established.
		}
		map.putAll(overriden);
		return map;
	}

	private void forwardValue()
	{
		Object value = property.getLatestReceivedValueAsObject();
		double d;
		if (value instanceof Number) {
			d = ((Number)value).doubleValue();
		}
		else if (value instanceof BitSet) {
			long[] words = ((BitSet)value).toLongArray();
			d = words.length == 0 ? 0 : words[0];
		}
		else {
			return;
		}
		long timestamp = property.getLatestValueUpdateTimestamp();
		for (DataConsumer c : consumers) {
			try {
				c.updateValue(timestamp, d);
			} catch (CommonException e) {
				e.printStackTrace();
			}
		}
	}

	public void valueChanged(AbstractDynamicValueEvent event)
	{
		forwardValue();
	}

	public void valueUpdated(AbstractDynamicValueEvent event)
	{
		forwardValue();
	}

	public void valueErrorResponse(AbstractDynamicValueEvent event) {}
	public void valueTimeoutStarts(AbstractDynamicValueEvent event) {}
	public void valueTimeoutStops(AbstractDynamicValueEvent event) {}
	public void valueTimelagStarts(AbstractDynamicValueEvent event) {}
	public void valueTimelagStops(AbstractDynamicValueEvent event) {}

	/**
	 * Hands the consumers the characteristics again, now that they can be read.
	 */
	public void linkEstablished(LinkEvent event)
	{
		Map map = getCharacteristics();
		for (DataConsumer c : consumers) {
			c.setCharacteristics(map);
		}
	}

	public void linkLost(LinkEvent event) {}
	public void linkableResumed(LinkEvent event) {}
	public void linkableSuspended(LinkEvent event) {}
}
