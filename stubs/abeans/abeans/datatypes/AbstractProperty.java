// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

import abeans.engine.CompletionException;
import abeans.engine.Dispatcher;
import abeans.engine.Request;
import abeans.engine.Response;
import abeans.framework.ApplicationContext;
import abeans.models.Abean;
import abeans.models.channel.LongChannel;
import abeans.models.channel.PatternChannel;
import abeans.pluggable.RemoteInfo;
import abeans.pluggable.simulator.Simulator;

import com.selbedor.datatypes.AsynchronousCharacteristicContext;
import com.selbedor.datatypes.DataExchangeException;
import com.selbedor.datatypes.DynamicValueListener;
import com.selbedor.datatypes.ResponseEvent;
import com.selbedor.datatypes.ResponseListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;

/**
 * A property: an abean that connects to a channel of the simulator. While it is linked and has
 * dynamic value listeners, it reads the value every 150 ms and reports it:
 * <code>valueChanged</code> when it differs from the one before, else <code>valueUpdated</code>;
 * a channel that cannot be read is reported once by <code>valueErrorResponse</code>, with the
 * error in the response. All listeners are called on the Abeans dispatcher thread.
 */
public abstract class AbstractProperty extends Abean implements TypelessProperty, AsynchronousCharacteristicContext
{
	private static final long PERIOD = 150;

	private final List<DynamicValueListener> valueListeners = new CopyOnWriteArrayList<DynamicValueListener>();
	private final List<ResponseListener> responseListeners = new CopyOnWriteArrayList<ResponseListener>();
	private ScheduledFuture<?> poller;
	/* Set when the latest read failed; the next value read is then reported as changed. */
	private boolean failed;
	private volatile Object latestValue;
	private volatile long latestTimestamp;

	protected AbstractProperty(ApplicationContext context)
	{
		super(context);
	}

	/**
	 * Returns a new, unconnected property of the kind of the channel (DoubleProperty,
	 * LongProperty or PatternProperty) for that channel.
	 */
	public static AbstractProperty forChannel(ApplicationContext context, RemoteInfo channel)
	{
		Class type = Simulator.getInstance().getChannelType(channel.getName());
		AbstractProperty p;
		if (type == LongChannel.class)
			p = new LongProperty(context);
		else if (type == PatternChannel.class)
			p = new PatternProperty(context);
		else
			p = new DoubleProperty(context);
		p.setRemoteInfo(channel);
		return p;
	}

	public String getUniqueName()
	{
		return getRemoteInfo().getName();
	}

	/**
	 * Returns <code>true</code> while the simulator holds the channel: it can set any of its
	 * channels.
	 */
	public boolean isSettable()
	{
		return Simulator.getInstance().exists(getUniqueName());
	}

	public Object getLatestReceivedValueAsObject()
	{
		return latestValue;
	}

	public long getLatestValueUpdateTimestamp()
	{
		return latestTimestamp;
	}

	public Object getCharacteristic(String name)
	{
		return Simulator.getInstance().getCharacteristics(getUniqueName()).get(name);
	}

	public Map getCharacteristics(String[] names) throws DataExchangeException
	{
		Map<String, Object> all;
		try {
			all = Simulator.getInstance().getCharacteristics(getUniqueName());
		} catch (RuntimeException e) {
			throw new DataExchangeException("Failed to read the characteristics of '" + getUniqueName() + "'.", e);
		}
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < names.length; i++)
			if (all.containsKey(names[i]))
				m.put(names[i], all.get(names[i]));
		return m;
	}

	/**
	 * Reads the characteristics on the dispatcher thread; the response listeners get the
	 * <code>Map</code> in <code>responseReceived</code>, or the exception in
	 * <code>responseError</code>.
	 */
	public void getCharacteristicsAsynchronously(String[] names)
	{
		Dispatcher.execute(() -> {
			try {
				ResponseEvent e = new ResponseEvent(this, getCharacteristics(names));
				for (ResponseListener l : responseListeners)
					l.responseReceived(e);
			} catch (DataExchangeException ex) {
				ResponseEvent e = new ResponseEvent(this, ex);
				for (ResponseListener l : responseListeners)
					l.responseError(e);
			}
		});
	}

	/**
	 * Starts reading the value when the property is linked, stops when it is not.
	 */
	protected synchronized void linkChanged(boolean linked)
	{
		if (linked && poller == null) {
			poller = Dispatcher.schedule(this::poll, PERIOD);
		} else if (!linked && poller != null) {
			poller.cancel(false);
			poller = null;
		}
	}

	private void poll()
	{
		if (valueListeners.isEmpty())
			return;
		long now = System.currentTimeMillis();
		Object value;
		try {
			value = Simulator.getInstance().getValue(getUniqueName());
		} catch (RuntimeException e) {
			if (!failed) {
				failed = true;
				fireError(e);
			}
			return;
		}
		boolean changed = failed || !value.equals(latestValue);
		failed = false;
		latestValue = value;
		latestTimestamp = now;
		DynamicValueEvent e = new DynamicValueEvent(this, new Request(new Response(null)));
		for (DynamicValueListener l : valueListeners) {
			if (changed)
				l.valueChanged(e);
			else
				l.valueUpdated(e);
		}
	}

	/**
	 * Reports a failed read or set to the dynamic value listeners; runs on the dispatcher thread.
	 */
	private void fireError(Exception cause)
	{
		CompletionException ce = new CompletionException(cause.getMessage(), cause,
			Collections.<String, Object>singletonMap("name", getUniqueName()));
		DynamicValueEvent e = new DynamicValueEvent(this, new Request(new Response(ce)));
		for (DynamicValueListener l : valueListeners)
			l.valueErrorResponse(e);
	}

	/**
	 * Sets the value of the channel and returns when it is set.
	 */
	protected void set(Object value) throws DataExchangeException
	{
		try {
			Simulator.getInstance().setValue(getUniqueName(), value);
		} catch (RuntimeException e) {
			throw new DataExchangeException("Failed to set '" + getUniqueName() + "' to " + value + ".", e);
		}
	}

	/**
	 * Sets the value on the dispatcher thread; a failure is reported by
	 * <code>valueErrorResponse</code>.
	 */
	protected void setAsynchronously(Object value)
	{
		Dispatcher.execute(() -> {
			try {
				set(value);
			} catch (DataExchangeException e) {
				fireError(e);
			}
		});
	}

	public void addDynamicValueListener(DynamicValueListener l)
	{
		valueListeners.add(l);
	}

	public void removeDynamicValueListener(DynamicValueListener l)
	{
		valueListeners.remove(l);
	}

	public void addResponseListener(ResponseListener l)
	{
		responseListeners.add(l);
	}

	public void removeResponseListener(ResponseListener l)
	{
		responseListeners.remove(l);
	}
}
