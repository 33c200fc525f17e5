// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

import abeans.models.channel.LongChannel;
import abeans.models.channel.PatternChannel;
import abeans.models.meta.ClassRepresentable;
import abeans.models.meta.ConnectableRealization;
import abeans.models.meta.ModelingElementDescriptor;
import abeans.pluggable.simulator.Simulator;

/**
 * Describes a channel of the directory: a dynamic value an abean (a property of
 * the channel's kind) connects to.
 */
public class DynamicValueDescriptor implements ModelingElementDescriptor, ConnectableRealization, ClassRepresentable
{
	private final String name;
	private final Class type;

	/**
	 * Describes the simulated channel of that full name.
	 */
	public DynamicValueDescriptor(String name)
	{
		this.name = name;
		Class c = Simulator.getInstance().getChannelType(name);
		type = c == LongChannel.class ? LongProperty.class
			: c == PatternChannel.class ? PatternProperty.class : DoubleProperty.class;
	}

	public String getConnectionString()
	{
		return name;
	}

	/**
	 * Returns the property class of the channel: DoubleProperty, LongProperty or PatternProperty.
	 */
	public Class getType()
	{
		return type;
	}

	public String toString()
	{
		return name;
	}
}
