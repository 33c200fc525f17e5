// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

import abeans.core.Identifier;
import abeans.models.LinkListener;

import com.selbedor.datatypes.DataExchangeException;
import com.selbedor.datatypes.DynamicValueListener;
import com.selbedor.datatypes.ResponseListener;

import java.util.Map;

/**
 * A property of a property group: a channel of the device, whatever the type of its value.
 */
public interface TypelessProperty
{
	/**
	 * Returns the full name of the channel, e.g. <code>abeans-Simulator:///PS1/current</code>.
	 */
	public String getUniqueName();

	public Identifier getIdentifier();

	/**
	 * Returns the access interfaces of the value (e.g. <code>DoubleAccess</code>), the
	 * principal one first.
	 */
	public Class[] getAccessTypes();

	public boolean isLinked();

	/**
	 * Returns <code>true</code> if the value can be set.
	 */
	public boolean isSettable();

	/**
	 * Returns the latest value the property received, <code>null</code> before the first.
	 */
	public Object getLatestReceivedValueAsObject();

	/**
	 * Returns the time (milliseconds) the latest value was received.
	 */
	public long getLatestValueUpdateTimestamp();

	/**
	 * Returns the value of a characteristic (e.g. <code>units</code>), <code>null</code> if the
	 * channel has no such characteristic.
	 */
	public Object getCharacteristic(String name);

	/**
	 * Returns the named characteristics the channel has, by name.
	 */
	public Map getCharacteristics(String[] names) throws DataExchangeException;

	/**
	 * Adds a listener that gets the values while the property is linked.
	 */
	public void addDynamicValueListener(DynamicValueListener l);

	public void removeDynamicValueListener(DynamicValueListener l);

	public void addLinkListener(LinkListener l);

	public void removeLinkListener(LinkListener l);

	public void addResponseListener(ResponseListener l);

	public void removeResponseListener(ResponseListener l);
}
