// Stand-in for the Abeans control-system client library (abeans.pluggable.simulator).
package abeans.pluggable.simulator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An element the simulator holds: a namespace, a device or a channel. A channel
 * has a data producer (how its value is made), a context producer (its channel
 * kind) and the producer's parameters.
 */
public class Entity
{
	private final String name;
	private final String fullName;
	private final String type;
	private final Entity parent;
	final ArrayList<Entity> children = new ArrayList<Entity>();
	String dataProducer;
	String contextProducer;
	Map<String, Object> parameters = new LinkedHashMap<String, Object>();
	/**
	 * Time the producer was (re)set, the origin of a sinusoidal producer.
	 */
	long start = System.currentTimeMillis();

	Entity(Entity parent, String type, String name, String fullName)
	{
		this.parent = parent;
		this.type = type;
		this.name = name;
		this.fullName = fullName;
	}

	/**
	 * Returns the last segment of the full name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the full URI name, e.g. <code>abeans-Simulator:///PS1/current</code>.
	 */
	public String getFullName()
	{
		return fullName;
	}

	/**
	 * Returns "Namespace", "Device" or "Channel".
	 */
	public String getType()
	{
		return type;
	}

	public Entity getParent()
	{
		return parent;
	}

	public Entity[] getChildren()
	{
		synchronized (Simulator.getInstance()) {
			return children.toArray(new Entity[children.size()]);
		}
	}

	/**
	 * Returns the data producer, <code>null</code> if this is not a channel.
	 */
	public String getDataProducer()
	{
		return dataProducer;
	}

	/**
	 * Returns the context producer, <code>null</code> if this is not a channel.
	 */
	public String getContextProducer()
	{
		return contextProducer;
	}

	/**
	 * Returns the producer parameters in insertion order.
	 */
	public Map<String, Object> getParameters()
	{
		return parameters;
	}

	public String toString()
	{
		return name;
	}
}
