// Stand-in for the Abeans control-system client library (abeans.models).
package abeans.models;

import abeans.datatypes.AbstractProperty;
import abeans.datatypes.TypelessProperty;
import abeans.framework.ApplicationContext;
import abeans.pluggable.RemoteInfo;
import abeans.pluggable.simulator.Simulator;

import com.selbedor.naming.URIName;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.Name;
import javax.naming.NamingException;

/**
 * An abean that stands for a device: it has one property per channel of the device, its own
 * and those of its type, by the channel's short name. The properties are linked while the
 * group is, and the group's link listeners also get the link events of the properties (with
 * the property as source).
 */
public class PropertyGroup extends Abean
{
	private final ApplicationContext context;
	private final Map<String, AbstractProperty> properties = new LinkedHashMap<String, AbstractProperty>();
	/* Passes the link events of the properties on to the group's link listeners. */
	private final LinkListener relay = new LinkListener()
	{
		public void linkEstablished(LinkEvent e)
		{
			deliverLink(e, true);
		}

		public void linkLost(LinkEvent e)
		{
			deliverLink(e, false);
		}

		public void linkableResumed(LinkEvent e)
		{
		}

		public void linkableSuspended(LinkEvent e)
		{
		}
	};

	public PropertyGroup(ApplicationContext context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Sets the device and makes the properties of the channels the simulator holds for it now.
	 */
	public void setRemoteInfo(RemoteInfo remoteInfo)
	{
		for (AbstractProperty p : properties.values())
			if (p.isLinked())
				p.disconnect();
		properties.clear();
		String device = remoteInfo.getName();
		String[] names = Simulator.getInstance().getChannelNames(device);
		for (int i = 0; i < names.length; i++) {
			AbstractProperty p = AbstractProperty.forChannel(context, context.createRemoteInfo(device + "/" + names[i]));
			p.addLinkListener(relay);
			properties.put(names[i], p);
		}
		super.setRemoteInfo(remoteInfo);
	}

	/**
	 * Connects or disconnects the properties with the group.
	 */
	protected void linkChanged(boolean linked)
	{
		for (AbstractProperty p : properties.values()) {
			if (linked)
				p.syncConnect();
			else
				p.disconnect();
		}
	}

	/**
	 * Returns the direct type of the device (its IS_INSTANCE_OF relationship), <code>null</code>
	 * if it has none.
	 */
	public Name getGroupType()
	{
		try {
			return DefaultDistributedRelationshipDirectory.getRelationshipDirectory().resolveDirectType(
				new URIName(getRemoteInfo().getName()));
		} catch (NamingException e) {
			// a type that cannot be resolved counts as none
			return null;
		}
	}

	/**
	 * Returns the short names of the channels, sorted.
	 */
	public String[] getPropertyNames()
	{
		return properties.keySet().toArray(new String[properties.size()]);
	}

	/**
	 * Returns the property of that short name, <code>null</code> if the group has none.
	 */
	public TypelessProperty get(String name)
	{
		return properties.get(name);
	}

	public TypelessProperty[] toPropertyArray()
	{
		return properties.values().toArray(new TypelessProperty[properties.size()]);
	}

	/**
	 * Returns the commands of the device's type.
	 */
	public String[] getCommandNames()
	{
		Name type = getGroupType();
		return type == null ? new String[0] : PropertyGroupUtilities.getPropertyGroupCommandNames(type);
	}

	/**
	 * Has the simulator execute a command of the device's type on the device.
	 */
	public void executeCommand(String command) throws Exception
	{
		Simulator.getInstance().executeCommand(getRemoteInfo().getName(), command);
	}
}
