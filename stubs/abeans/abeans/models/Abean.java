// Stand-in for the Abeans control-system client library (abeans.models).
package abeans.models;

import abeans.core.Identifier;
import abeans.engine.Dispatcher;
import abeans.framework.ApplicationContext;
import abeans.pluggable.RemoteInfo;
import abeans.pluggable.simulator.Simulator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An object of the application that stands for a remote element (a device or a channel of the
 * simulator). Connecting links it when the simulator holds that element. Link and connection
 * events go to the listeners on the Abeans dispatcher thread, after the state has changed.
 */
public class Abean
{
	/* The connection states getConnectionStatus returns. */
	private static final int INITIAL = 0;
	private static final int CONNECTING = 1;
	private static final int READY = 2;
	private static final int FAILED = 3;
	private static final int DISCONNECTING = 4;
	public static final int DESTROYED = 5;

	private Object parent;
	private RemoteInfo remoteInfo;
	private volatile int status = INITIAL;
	private final List<LinkListener> linkListeners = new CopyOnWriteArrayList<LinkListener>();
	private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();

	/**
	 * Creates an abean in the default family of the context.
	 */
	public Abean(ApplicationContext context)
	{
		parent = context.getDefaultFamily();
	}

	/**
	 * Returns the family the abean belongs to.
	 */
	public Object getParent()
	{
		return parent;
	}

	public void setParent(Object family)
	{
		parent = family;
	}

	public RemoteInfo getRemoteInfo()
	{
		return remoteInfo;
	}

	/**
	 * Sets the remote element the next connect links to; the abean is then in its initial state.
	 */
	public void setRemoteInfo(RemoteInfo remoteInfo)
	{
		this.remoteInfo = remoteInfo;
		status = INITIAL;
		fireConnection(INITIAL);
	}

	public Identifier getIdentifier()
	{
		return new Identifier(remoteInfo.getName());
	}

	/**
	 * Returns the connection state: 0 initial, 1 connecting, 2 ready (linked), 3 failed,
	 * 4 disconnecting, 5 destroyed (disconnected).
	 */
	public int getConnectionStatus()
	{
		return status;
	}

	public boolean isLinked()
	{
		return status == READY;
	}

	/**
	 * Connects on the dispatcher thread and returns at once.
	 */
	public void connect()
	{
		Dispatcher.execute(this::syncConnect);
	}

	/**
	 * Same as {@link #connect()}.
	 */
	public void asyncConnect()
	{
		connect();
	}

	/**
	 * Connects and returns when the abean is linked or the connection has failed.
	 */
	public void syncConnect()
	{
		status = CONNECTING;
		fireConnection(CONNECTING);
		if (Simulator.getInstance().exists(remoteInfo.getName())) {
			linkChanged(true);
			status = READY;
			fireConnection(READY);
			fireLink(true);
		} else {
			status = FAILED;
			fireConnection(FAILED);
		}
	}

	/**
	 * Disconnects; <code>linkLost</code> (if the abean was linked) and
	 * <code>connectableDestroyed</code> follow on the dispatcher thread.
	 */
	public void disconnect()
	{
		boolean linked = isLinked();
		status = DISCONNECTING;
		fireConnection(DISCONNECTING);
		if (linked)
			linkChanged(false);
		status = DESTROYED;
		if (linked)
			fireLink(false);
		fireConnection(DESTROYED);
	}

	/**
	 * Called when the abean becomes linked or unlinked, before the listeners hear of it.
	 */
	protected void linkChanged(boolean linked)
	{
	}

	public void addLinkListener(LinkListener l)
	{
		linkListeners.add(l);
	}

	public void removeLinkListener(LinkListener l)
	{
		linkListeners.remove(l);
	}

	public void addConnectionListener(ConnectionListener l)
	{
		connectionListeners.add(l);
	}

	public void removeConnectionListener(ConnectionListener l)
	{
		connectionListeners.remove(l);
	}

	private void fireLink(boolean established)
	{
		final LinkEvent e = new LinkEvent(this);
		Dispatcher.execute(() -> deliverLink(e, established));
	}

	/**
	 * Calls the link listeners with the event at once: <code>linkEstablished</code> or
	 * <code>linkLost</code>.
	 */
	protected void deliverLink(LinkEvent e, boolean established)
	{
		for (LinkListener l : linkListeners) {
			if (established)
				l.linkEstablished(e);
			else
				l.linkLost(e);
		}
	}

	private void fireConnection(int state)
	{
		final ConnectionEvent e = new ConnectionEvent(this);
		Dispatcher.execute(() -> {
			for (ConnectionListener l : connectionListeners) {
				switch (state) {
				case INITIAL: l.connectableInitialState(e); break;
				case CONNECTING: l.connectableConnecting(e); break;
				case READY: l.connectableReady(e); break;
				case FAILED: l.connectableConnectionFailed(e); break;
				case DISCONNECTING: l.connectableDisconnecting(e); break;
				default: l.connectableDestroyed(e);
				}
			}
		});
	}

	public String toString()
	{
		return getClass().getSimpleName() + "[" + remoteInfo + "]";
	}
}
