// Stand-in for the Abeans control-system client library (abeans.pluggable.simulator): the Simulator plug.
package abeans.pluggable.simulator;

import abeans.models.DefaultDistributedRelationshipDirectory;
import abeans.models.DistributedRelationshipDirectory;
import abeans.models.channel.DoubleChannel;
import abeans.models.channel.LongChannel;
import abeans.models.channel.PatternChannel;

import com.selbedor.naming.URIName;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.naming.NamingException;

/**
 * The simulator of this JVM: a tree of namespaces, devices and channels whose
 * values it produces. Names are URIs <code>abeans-&lt;Plug&gt;:///&lt;path&gt;</code>;
 * a name without scheme belongs to the Simulator plug. A channel of a type
 * (e.g. <code>abeans-Type:///PS/current</code>) is a channel of every device that
 * is an instance of that type.
 */
public class Simulator
{
	public static final String SIMULATOR = "abeans-Simulator:///";
	public static final String TYPE = "abeans-Type:///";

	public static final String NAMESPACE = "Namespace";
	public static final String DEVICE = "Device";
	public static final String CHANNEL = "Channel";

	public static final String CONSTANT = "Constant";
	public static final String SINUSOIDAL = "Sinusoidal";

	/**
	 * The command every device type has: drops the values set on the device's
	 * channels and restarts their producers.
	 */
	public static final String RESET = "reset";

	private static final Simulator instance = new Simulator();

	private final Entity root = new Entity(null, NAMESPACE, "", "");
	private final Map<String, Entity> entities = new HashMap<String, Entity>();
	private final Map<String, Map<String, Object>> characteristics = new HashMap<String, Map<String, Object>>();
	/**
	 * Values set on channels a device has through its type, by full channel name.
	 */
	private final Map<String, Double> setValues = new HashMap<String, Double>();

	/**
	 * Creates the plug namespaces and simulates, as constant double channels, the
	 * comma-separated names of the system property <code>abeans.simulator.channels</code>
	 * (e.g. <code>PS1/current,PS1/readback,PS2/current</code>).
	 */
	private Simulator()
	{
		addEntity(root, NAMESPACE, SIMULATOR, null, null, null);
		addEntity(root, NAMESPACE, TYPE, null, null, null);
		String[] c = System.getProperty("abeans.simulator.channels", "").split(",");
		for (int i = 0; i < c.length; i++)
			if (c[i].trim().length() > 0)
				putEntity(c[i].trim(), CHANNEL, CONSTANT, "DoubleChannel", null);
	}

	public static Simulator getInstance()
	{
		return instance;
	}

	/**
	 * Returns the full URI form of a name, <code>abeans-&lt;Plug&gt;:///&lt;path&gt;</code>;
	 * a name without scheme gets the Simulator plug's.
	 */
	public static String toFullName(String name)
	{
		String s = new URIName(name).toString();
		return s.indexOf(":///") < 0 ? SIMULATOR + s : s;
	}

	private static String child(String parent, String name)
	{
		return parent.endsWith("/") ? parent + name : parent + "/" + name;
	}

	public Entity getRoot()
	{
		return root;
	}

	public String[] getEntityTypes()
	{
		return new String[] { NAMESPACE, DEVICE, CHANNEL };
	}

	public boolean isDataSource(String entityType)
	{
		return CHANNEL.equals(entityType);
	}

	public String[] getDataProducers()
	{
		return new String[] { CONSTANT, SINUSOIDAL };
	}

	public String[] getContextProducers()
	{
		return new String[] { "DoubleChannel", "LongChannel", "PatternChannel" };
	}

	/**
	 * Returns a new map of the parameters of a data producer with their defaults:
	 * Constant has <code>value</code>; Sinusoidal has <code>offset</code>,
	 * <code>amplitude</code> and <code>frequency</code> (in Hz).
	 */
	public Map<String, Object> getDefaultParameters(String dataProducer)
	{
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (SINUSOIDAL.equals(dataProducer)) {
			m.put("offset", Double.valueOf(0.0));
			m.put("amplitude", Double.valueOf(1.0));
			m.put("frequency", Double.valueOf(0.1));
		} else
			m.put("value", Double.valueOf(0.0));
		return m;
	}

	/**
	 * Adds an entity below <code>parent</code>; a channel without parameters gets
	 * its producer's defaults.
	 */
	public synchronized Entity addEntity(Entity parent, String type, String name, String dataProducer,
			String contextProducer, Map<String, Object> parameters)
	{
		String full = parent == root ? name : child(parent.getFullName(), name);
		if (entities.containsKey(full))
			throw new IllegalArgumentException("Entity '" + full + "' already exists.");
		Entity e = new Entity(parent, type, name, full);
		if (CHANNEL.equals(type))
			modifyEntity(e, dataProducer, contextProducer, parameters);
		parent.children.add(e);
		entities.put(full, e);
		return e;
	}

	public synchronized void removeEntity(Entity e)
	{
		Entity[] c = e.getChildren();
		for (int i = 0; i < c.length; i++)
			removeEntity(c[i]);
		e.getParent().children.remove(e);
		entities.remove(e.getFullName());
		characteristics.remove(e.getFullName());
		for (Iterator<String> i = setValues.keySet().iterator(); i.hasNext();)
			if (i.next().startsWith(e.getFullName() + "/"))
				i.remove();
	}

	public synchronized void modifyEntity(Entity e, String dataProducer, String contextProducer,
			Map<String, Object> parameters)
	{
		e.dataProducer = dataProducer == null ? CONSTANT : dataProducer;
		e.contextProducer = contextProducer == null ? "DoubleChannel" : contextProducer;
		e.parameters = new LinkedHashMap<String, Object>(
			parameters == null ? getDefaultParameters(e.dataProducer) : parameters);
		e.start = System.currentTimeMillis();
	}

	/**
	 * Returns the entity of that full or short name, <code>null</code> if none.
	 */
	public synchronized Entity getEntity(String name)
	{
		return entities.get(toFullName(name));
	}

	/**
	 * Returns the entity of that name, creating it and the missing entities above
	 * it (the parent of a channel as a device, the others as namespaces). For a
	 * channel with a data producer the producer is (re)set.
	 */
	public synchronized Entity putEntity(String name, String type, String dataProducer, String contextProducer,
			Map<String, Object> parameters)
	{
		String full = toFullName(name);
		Entity e = entities.get(full);
		if (e == null) {
			int i = full.indexOf(":///") + 4;
			String plug = full.substring(0, i);
			Entity p = entities.get(plug);
			if (p == null)
				p = addEntity(root, NAMESPACE, plug, null, null, null);
			if (full.length() == plug.length())
				return p;
			String[] s = full.substring(i).split("/");
			for (int j = 0; j < s.length - 1; j++) {
				Entity c = entities.get(child(p.getFullName(), s[j]));
				if (c == null)
					c = addEntity(p, CHANNEL.equals(type) && j == s.length - 2 ? DEVICE : NAMESPACE, s[j],
						null, null, null);
				p = c;
			}
			return addEntity(p, type, s[s.length - 1], dataProducer, contextProducer, parameters);
		}
		if (CHANNEL.equals(e.getType()) && dataProducer != null)
			modifyEntity(e, dataProducer, contextProducer, parameters);
		return e;
	}

	/**
	 * Returns the channel entity that gives the channel of that name its values:
	 * the channel itself, or the channel of the device's type (followed through
	 * IS_INSTANCE_OF relationships); <code>null</code> if none.
	 */
	private Entity findChannel(String full)
	{
		Entity e = entities.get(full);
		if (e != null)
			return CHANNEL.equals(e.getType()) ? e : null;
		int i = full.lastIndexOf('/');
		if (i < 0 || full.endsWith(":///"))
			return null;
		String device = full.substring(0, i);
		String name = full.substring(i + 1);
		String[] t = getTypes(device);
		for (int j = 0; j < t.length; j++) {
			e = entities.get(child(t[j], name));
			if (e != null && CHANNEL.equals(e.getType()))
				return e;
		}
		return null;
	}

	/**
	 * Returns the chain of types of a device, its direct type first.
	 */
	private String[] getTypes(String device)
	{
		DistributedRelationshipDirectory drd = DefaultDistributedRelationshipDirectory.getRelationshipDirectory();
		ArrayList<String> l = new ArrayList<String>();
		HashSet<String> used = new HashSet<String>();
		try {
			for (String t = drd.resolveType(device); t != null && used.add(t); t = drd.resolveType(t))
				l.add(t);
		} catch (NamingException e) {
			// the chain ends here
		}
		return l.toArray(new String[l.size()]);
	}

	/**
	 * Returns <code>true</code> if a namespace, device or channel of that name exists.
	 */
	public synchronized boolean exists(String name)
	{
		String full = toFullName(name);
		return entities.containsKey(full) || findChannel(full) != null;
	}

	/**
	 * Returns the sorted short names of the channels of a device: its own and those
	 * of its types.
	 */
	public synchronized String[] getChannelNames(String deviceName)
	{
		String full = toFullName(deviceName);
		TreeSet<String> s = new TreeSet<String>();
		ArrayList<String> l = new ArrayList<String>();
		l.add(full);
		String[] t = getTypes(full);
		for (int i = 0; i < t.length; i++)
			l.add(t[i]);
		for (int i = 0; i < l.size(); i++) {
			Entity e = entities.get(l.get(i));
			if (e != null)
				for (int j = 0; j < e.children.size(); j++)
					if (CHANNEL.equals(e.children.get(j).getType()))
						s.add(e.children.get(j).getName());
		}
		return s.toArray(new String[s.size()]);
	}

	private Entity channel(String full)
	{
		Entity e = findChannel(full);
		if (e == null)
			throw new IllegalArgumentException("No channel '" + full + "'.");
		return e;
	}

	/**
	 * Returns DoubleChannel.class, LongChannel.class or PatternChannel.class.
	 */
	public synchronized Class getChannelType(String channelName)
	{
		String c = channel(toFullName(channelName)).getContextProducer();
		if ("LongChannel".equals(c))
			return LongChannel.class;
		if ("PatternChannel".equals(c))
			return PatternChannel.class;
		return DoubleChannel.class;
	}

	private static double number(Object o)
	{
		return o instanceof Number ? ((Number)o).doubleValue() : Double.parseDouble(String.valueOf(o));
	}

	/**
	 * Returns the value of the channel now: a Double, a Long or, for a pattern
	 * channel, a BitSet.
	 */
	public synchronized Object getValue(String channelName)
	{
		String full = toFullName(channelName);
		Entity e = channel(full);
		Map<String, Object> p = e.getParameters();
		Double set = setValues.get(full);
		double v;
		if (SINUSOIDAL.equals(e.getDataProducer())) {
			double t = (System.currentTimeMillis() - e.start) / 1000.0;
			v = (set != null ? set.doubleValue() : number(p.get("offset")))
				+ number(p.get("amplitude")) * Math.sin(2 * Math.PI * number(p.get("frequency")) * t);
		} else
			v = set != null ? set.doubleValue() : number(p.get("value"));
		Class c = getChannelType(full);
		if (c == LongChannel.class)
			return Long.valueOf(Math.round(v));
		if (c == PatternChannel.class)
			return BitSet.valueOf(new long[] { Math.round(v) });
		return Double.valueOf(v);
	}

	/**
	 * Sets the value of a channel: a constant channel keeps it as its value, a
	 * sinusoidal one oscillates around it. A channel a device has through its type
	 * keeps the value for that device only.
	 */
	public synchronized void setValue(String channelName, Object value)
	{
		String full = toFullName(channelName);
		Entity e = channel(full);
		double d = number(value);
		if (e.getFullName().equals(full))
			e.parameters.put(SINUSOIDAL.equals(e.getDataProducer()) ? "offset" : "value", Double.valueOf(d));
		else
			setValues.put(full, Double.valueOf(d));
	}

	/**
	 * Sets a characteristic of the channel of that name.
	 */
	public synchronized void putCharacteristic(String channelName, String characteristic, Object value)
	{
		String full = toFullName(channelName);
		Map<String, Object> m = characteristics.get(full);
		if (m == null)
			characteristics.put(full, m = new LinkedHashMap<String, Object>());
		m.put(characteristic, value);
	}

	/**
	 * Returns the characteristics of a channel: the defaults (displayName, units,
	 * minimum, maximum, format, description), then those put on the channel of the
	 * type that gives it, then those put on the channel itself.
	 */
	public synchronized Map<String, Object> getCharacteristics(String channelName)
	{
		String full = toFullName(channelName);
		Entity e = channel(full);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("displayName", full.substring(full.lastIndexOf('/') + 1));
		m.put("description", e.getContextProducer() + " " + full);
		m.put("units", "");
		Class c = getChannelType(full);
		if (c != PatternChannel.class) {
			double min = 0, max = 100;
			if (SINUSOIDAL.equals(e.getDataProducer())) {
				double o = number(e.getParameters().get("offset"));
				double a = Math.abs(number(e.getParameters().get("amplitude")));
				min = o - a;
				max = o + a;
			}
			if (c == LongChannel.class) {
				m.put("minimum", Long.valueOf(Math.round(min)));
				m.put("maximum", Long.valueOf(Math.round(max)));
				m.put("format", "%d");
			} else {
				m.put("minimum", Double.valueOf(min));
				m.put("maximum", Double.valueOf(max));
				m.put("format", "%.3f");
			}
		}
		if (!e.getFullName().equals(full) && characteristics.containsKey(e.getFullName()))
			m.putAll(characteristics.get(e.getFullName()));
		if (characteristics.containsKey(full))
			m.putAll(characteristics.get(full));
		return m;
	}

	/**
	 * Returns the commands of a device type: {@link #RESET} for every type that
	 * the simulator holds, none otherwise.
	 */
	public synchronized String[] getCommandNames(String typeName)
	{
		return entities.containsKey(toFullName(typeName)) ? new String[] { RESET } : new String[0];
	}

	/**
	 * Executes a command of the device's type on the device.
	 */
	public synchronized void executeCommand(String deviceName, String command) throws Exception
	{
		String full = toFullName(deviceName);
		String[] t = getTypes(full);
		if (t.length == 0 || !RESET.equals(command) || getCommandNames(t[0]).length == 0)
			throw new Exception("Device '" + full + "' has no command '" + command + "'.");
		for (Iterator<String> i = setValues.keySet().iterator(); i.hasNext();)
			if (i.next().startsWith(full + "/"))
				i.remove();
		Entity e = entities.get(full);
		if (e != null)
			for (int i = 0; i < e.children.size(); i++)
				e.children.get(i).start = System.currentTimeMillis();
	}
}
