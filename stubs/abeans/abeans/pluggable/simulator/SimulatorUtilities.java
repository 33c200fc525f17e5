// Stand-in for the Abeans control-system client library (abeans.pluggable.simulator).
package abeans.pluggable.simulator;

import abeans.framework.ApplicationContext;

import java.util.Map;

/**
 * Puts simulated channels into the simulator (and so into the directory).
 */
public class SimulatorUtilities
{
	/**
	 * Simulates a constant channel of the given channel type (DoubleChannel,
	 * LongChannel or PatternChannel class), creating its device and namespaces.
	 */
	public static void simulateChannel(String name, Class channelType)
	{
		Simulator.getInstance().putEntity(name, Simulator.CHANNEL, Simulator.CONSTANT,
			channelType.getSimpleName(), null);
	}

	/**
	 * Simulates a double channel whose value is
	 * <code>offset + amplitude*sin(2*pi*frequency*t)</code>, t in seconds.
	 */
	public static void simulateSinusoidalChannel(String name, double offset, double amplitude, double frequency,
			ApplicationContext context)
	{
		Simulator s = Simulator.getInstance();
		Map<String, Object> p = s.getDefaultParameters(Simulator.SINUSOIDAL);
		p.put("offset", Double.valueOf(offset));
		p.put("amplitude", Double.valueOf(amplitude));
		p.put("frequency", Double.valueOf(frequency));
		s.putEntity(name, Simulator.CHANNEL, Simulator.SINUSOIDAL, "DoubleChannel", p);
	}
}
