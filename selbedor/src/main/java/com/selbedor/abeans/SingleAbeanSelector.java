/*
 * A Swing panel that lists directory entries which are ConnectableRealization objects, shows and
 * sorts them by connection string, and can narrow them to one class. When an abean is set on it,
 * each selection change is pushed onto a stack and handled on a new thread. Under connectionLock,
 * that thread disconnects the abean, waits for the link to drop, and then connects the abean to
 * the selected entry. The panel stays disabled during the switch, and the abean's link and
 * connection callbacks enable it again. Listeners of SELECTED_ABEAN hear about every selection
 * change, whether or not the abean is managed.
 */
package com.selbedor.abeans;

import abeans.core.AssertionFailed;
import abeans.core.Root;
import abeans.core.defaults.MessageLogEntry;
import abeans.datatypes.views.DefaultDataTypeView;
import abeans.datatypes.views.DefaultViewService;
import abeans.framework.ApplicationContext;
import abeans.models.Abean;
import abeans.models.ConnectionEvent;
import abeans.models.ConnectionListener;
import abeans.models.DistributedDirectory;
import abeans.models.LinkEvent;
import abeans.models.LinkListener;
import abeans.models.meta.ConnectableRealization;
import abeans.pluggable.PlugException;
import abeans.pluggable.RemoteInfo;

import com.selbedor.abeans.navigator.ClassRepresentableSearchFilter;
import com.selbedor.gui.navigator.JComponentCriterionPanel;
import com.selbedor.gui.navigator.SingleSelector;
import com.selbedor.gui.navigator.WildcharCriterion;
import com.selbedor.logging.DebugLogger;
import com.selbedor.naming.ClassSearchFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.Stack;
import java.util.logging.Level;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Panel for selecting a single connectable from the directory and optionally
 * (re)connecting a managed abean to the selection.
 */
public class SingleAbeanSelector extends JPanel implements java.lang.Runnable {

	/**
	 * Property constant #1. (selected abean) The value of these property is
	 * equal to the abean this filter has selected.
	 */

	public final static String SELECTED_ABEAN = "SelectedAbean";

	/**
	 * Holds the list, filters and criterion panel, and its "SelectedComponent" property drives
	 * every reconnect.
	 */
	private SingleSelector selector;

	private ApplicationContext applicationContext;

	/**
	 * Set by setAbean when managed; otherwise getAbean overwrites it on each call with a lookup.
	 */
	private Abean abean;

	private Class abeanClass;

	private ClassRepresentableSearchFilter classFilter;

	/**
	 * True only while setAbean holds a non-null bean; only then does a selection change reconnect
	 * anything.
	 */
	private boolean manageAbeanLifecycle;

	/**
	 * One instance, registered on whichever abean is current; reconnect also uses it as the
	 * monitor it waits on.
	 */
	private LinkAndConnectionListenerImpl listener = new LinkAndConnectionListenerImpl();

	/**
	 * Chooses between abean.syncConnect() and abean.connect() at the end of reconnect.
	 */
	private boolean syncConnect = false;

	/**
	 * Filled on the event thread and emptied by connection threads; it pops the newest event
	 * first, so a later selection can be handled before an earlier one.
	 */
	private Stack eventStack = new Stack();

	/**
	 * Held while the abean is reconnected, so one connection thread works on it at a time.
	 */
	private final Object connectionLock = new Object();

	private final java.util.logging.Logger logger = DebugLogger.getLogger("SASel", java.util.logging.Level.OFF);

	private JPopupMenu popup;

	/**
	 * Constructor.
	 */
	public SingleAbeanSelector() {
		super();
		initialize();
	}

	/**
	 * This method initializes this.
	 */
	private void initialize() {
		selector = new SingleSelector();
		// The base filter keeps only ConnectableRealization entries; setAbeanClass adds a second,
		// removable filter next to it.
		selector.getRootFilterGroup().add(new ClassSearchFilter(new Class[] { ConnectableRealization.class }, true));
		selector.setRenderer(new DefaultListCellRenderer() {
			/**
			 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList,
			 *      java.lang.Object, int, boolean, boolean)
			 */
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Entries that are not ConnectableRealization are drawn as the plain value.
				if (value instanceof ConnectableRealization) {
					return super.getListCellRendererComponent(list, ((ConnectableRealization) value).getConnectionString(), index, isSelected, cellHasFocus);
				} else
					return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		});
		// Any entry that is not a ConnectableRealization sorts first: compare(x, c) returns -1 and
		// compare(c, x) returns 1; two realizations compare by connection string, so "a/b" comes
		// before "a/c".
		selector.setComparator(new Comparator() {
			public int compare(Object o1, Object o2) {
				if (!(o1 instanceof ConnectableRealization))
					return -1;
				ConnectableRealization co1 = (ConnectableRealization) o1;
				if (!(o2 instanceof ConnectableRealization))
					return 1;
				ConnectableRealization co2 = (ConnectableRealization) o2;
				return co1.getConnectionString().compareTo(co2.getConnectionString());
			}
		});
		JComponentCriterionPanel pane = new JComponentCriterionPanel();
		pane.setCriterion(new WildcharCriterion());
		selector.setCriterionPanel(pane);
		setLayout(new BorderLayout());
		add(selector);

		// In a GUI builder the panel stops here, with no directory, context, listener or popup.
		if (java.beans.Beans.isDesignTime())
			return;

		final DistributedDirectory dd = (DistributedDirectory) Root.getModels().getDistributedService(DistributedDirectory.class);
		selector.setDirectoryContext(dd.getInitialContext());
		try {
			// Uses the view service's default context if it has one; any failure is only printed,
			// leaving applicationContext null until setApplicationContext is called.
			if (DefaultViewService.getViewService().getDefaultApplicationContext() != null)
				setApplicationContext(DefaultViewService.getViewService().getDefaultApplicationContext());
		} catch (Throwable t) {
			t.printStackTrace();
		}

		selector.addPropertyChangeListener("SelectedComponent", new PropertyChangeListener() {

			/**
			 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
			 */
			public void propertyChange(PropertyChangeEvent evt) {
				// Runs on the event thread; pushing the event before starting the thread means the
				// thread always finds at least this push on the stack, though another thread may
				// have taken it first.
				eventStack.push(evt);
				new Thread(SingleAbeanSelector.this, "Selector Connection Thread").start();
			}
		});
		// Fills the list now that the directory context and filters are in place.
		selector.update();

		popup = new JPopupMenu();
		popup.addPopupMenuListener(new PopupMenuListener() {

			/**
			 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
			 */
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			/**
			 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
			 */
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			/**
			 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
			 */
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Checked each time the menu opens, so the items follow the current enable state,
				// abean, context and selection.
				Component[] c = popup.getComponents();
				for (int i = 0; i < c.length; i++)
					c[i].setEnabled(isEnabled() && abean != null && applicationContext != null && selector.getSelectedComponent() != null);
			}

		});
		JMenuItem item = new JMenuItem("Reconnect");
		item.addActionListener(new ActionListener() {

			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent e) {
				// Like a selection change, the reconnect runs on its own thread, so its disconnect
				// wait does not block the Swing event thread.
				if (abean != null && applicationContext != null && selector.getSelectedComponent() != null)
					new Thread(new Runnable() {
						public void run() {
							try {
								reconnect();
							} catch (Exception ex) {
								new AssertionFailed(applicationContext, "Failed to reconnect abean.", ex);
								setEnabled(true);
							}
						}
					}, "Selector Connection Thread").start();
			}

		});
		popup.add(item);
		addMouseListener(new MouseAdapter() {
			private void popup(MouseEvent e) {
				// Testing both press and release covers platforms that raise the popup trigger on
				// either event.
				if (e.isPopupTrigger())
					popup.show(SingleAbeanSelector.this, e.getX(), e.getY());
			}

			/**
			 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
			 */
			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			/**
			 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
			 */
			public void mouseReleased(MouseEvent e) {
				popup(e);
			}

		});
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Each push starts exactly one thread, which pops one event. The stack may already be
		// empty when this thread runs. The threads take turns, one reconnect at a time.
		synchronized (connectionLock) {
			if (this.eventStack.isEmpty())
				return;
			// Runs under connectionLock, so the disconnect wait inside reconnect cannot overlap
			// with a popup-menu reconnect.
			internalPropertyChange((PropertyChangeEvent) this.eventStack.pop());
		}
	}

	/**
	 * Handles a change of the selected component: reconnects the managed abean
	 * if needed and fires the selected abean property change.
	 */
	private void internalPropertyChange(PropertyChangeEvent evt) {
		logger.finest("Lifecycle managed '" + manageAbeanLifecycle + "'");
		if (manageAbeanLifecycle) {
			Object selected = selector.getSelectedComponent();
			// With no context or no selection, the abean is only disconnected: reconnect(null)
			// skips the connect step.
			if (applicationContext != null && selected != null) {
				try {
					// The selected entry's connection string becomes the new RemoteInfo; a failure
					// here is logged with the event and enables the panel again, because no
					// connection callback will do it.
					reconnect(applicationContext.createRemoteInfo(((ConnectableRealization) selected).getConnectionString()));
				} catch (Exception ex) {
					AssertionFailed af = new AssertionFailed(applicationContext, "Failed to reconnect abean.", ex);
					af.putValue("evt", evt);
					setEnabled(true);
				}
			} else
				try {
					reconnect(null);
				} catch (Exception ex) {
					AssertionFailed af = new AssertionFailed(applicationContext, "Failed to disconnect abean.", ex);
					af.putValue("evt", evt);
					setEnabled(true);
				}
		}
		// Fired even when the lifecycle is not managed or the reconnect failed, with the old and
		// new values of the selector's event.
		firePropertyChange(SELECTED_ABEAN, evt.getOldValue(), evt.getNewValue());
	}

	/**
	 * @param ri
	 * @throws PlugException
	 */
	private void reconnect(RemoteInfo ri) throws PlugException {

		// Disabled for the whole switch; linkEstablished or connectableConnectionFailed enables it
		// again, or the else branch does when no connect is attempted.
		setEnabled(false);

		logger.finest("linked '" + abean.isLinked() + "'");
		// Needs a non-null abean; callers reach this only when the lifecycle is managed or an
		// abean is set.
		if (abean.isLinked()) {
			try {
				// status 5: already destroyed, nothing to disconnect
				if (abean.getConnectionStatus() != Abean.DESTROYED)
					synchronized (listener) {
						try {
							// Holding the listener's monitor before disconnect() means a linkLost
							// notifyAll cannot slip in between the disconnect and the wait.
							abean.disconnect();

							// Waits at most 5000 ms; if the wait times out or is interrupted, the
							// code goes on and the status check below reports it.
							listener.wait(5 * 1000);

						} catch (InterruptedException ie) {
						}
					}
			} catch (Exception ex) {
				if (applicationContext != null) {
					new AssertionFailed(applicationContext, "Failed to change abean '" + abean.getIdentifier().getShortName() + "'", ex);
					ex.printStackTrace();
				}
			}
			// If the status is still not DESTROYED after the wait, the disconnect is treated as
			// failed, and a warning is logged while the connect attempt still goes ahead.
			if (abean.getConnectionStatus() != Abean.DESTROYED && applicationContext != null) {
				new MessageLogEntry(applicationContext, "Failed to disconnect abean: " + abean, Level.WARNING).dispatch();
			}
		}

		// ok, now try to link again...
		Object selected = this.selector.getSelectedComponent();
		// Connects only with a context, a selection and a RemoteInfo; the selection is read again
		// here, so it may differ from the one that started this thread.
		if (applicationContext != null && selected != null && ri != null) {
			// move the abean into the default family if needed
			if (abean.getParent() != applicationContext.getDefaultFamily())
				abean.setParent(applicationContext.getDefaultFamily());
			abean.setRemoteInfo(ri);
			// Either way the panel stays disabled until a link or connection callback enables it
			// again.
			if (syncConnect)
				abean.syncConnect();
			else
				abean.connect();
		} else
			setEnabled(true);
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/**
	 * @param context
	 */
	public void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	public Class getAbeanClass() {
		return abeanClass;
	}

	/**
	 * @param clazz
	 */
	public void setAbeanClass(Class clazz) {
		abeanClass = clazz;
		if (java.beans.Beans.isDesignTime())
			return;

		// Removes the previous class filter first, so at most one class filter is active at a
		// time; a null class removes the narrowing.
		if (classFilter != null)
			selector.getRootFilterGroup().remove(classFilter);
		if (clazz != null) {
			classFilter = new ClassRepresentableSearchFilter(new Class[] { abeanClass }, true);
			selector.getRootFilterGroup().add(classFilter);
		}
		// Refreshes the list so the new filter takes effect at once.
		selector.update();
	}

	public Abean getAbean() {
		// A managed abean is returned as is; otherwise it is looked up from the current selection
		// on each call.
		if (manageAbeanLifecycle)
			return abean;
		else {
			try {
				// Fails with no selection or a non-realization entry; the failure is reported and
				// the previous value of abean is returned.
				abean = ((DefaultDataTypeView) DefaultDataTypeView.getDataTypeView()).getAbean(((ConnectableRealization) selector.getSelectedComponent()).getConnectionString());
			} catch (Throwable t) {
				AssertionFailed af = new AssertionFailed(applicationContext, "Failed to create abean.", t);
				af.putValue("selected", selector.getSelectedComponent());
			}

			return abean;
		}
	}

	/**
	 * @param bean
	 */
	public void setAbean(Abean bean) {
		// Passing null turns lifecycle management off, and selection changes then only fire
		// SELECTED_ABEAN.
		manageAbeanLifecycle = bean != null;

		// Listeners move from the old abean to the new one, so callbacks and notifyAll come only
		// from the current abean.
		if (abean != null) {
			abean.removeLinkListener(listener);
			abean.removeConnectionListener(listener);
		}

		this.abean = bean;

		if (abean != null) {
			// Narrows the list to entries that stand for the bean's own class.
			setAbeanClass(bean.getClass());
			abean.addLinkListener(listener);
			abean.addConnectionListener(listener);
		} else {
			setAbeanClass(null);
		}

	}

	public boolean isSyncConnect() {
		return syncConnect;
	}

	/**
	 * @param b
	 */
	public void setSyncConnect(boolean b) {
		syncConnect = b;
	}

	public static void main(String[] args) {
		try {
			// A stand-alone demo: it starts an engine, shows the selector in a frame, prints each
			// selected value, and destroys the engine when the window closes.
			final ChannelAbeansEngine engine = new ChannelAbeansEngine();
			engine.initialize();
			JFrame frame = new JFrame();
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					engine.destroy();
					System.exit(0);
				}
			});
			SingleAbeanSelector selector = new SingleAbeanSelector();
			selector.addPropertyChangeListener(SingleAbeanSelector.SELECTED_ABEAN, new PropertyChangeListener() {

				/**
				 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
				 */
				public void propertyChange(PropertyChangeEvent evt) {
					System.out.println("NEW: " + evt.getNewValue());
				}
			});
			frame.setContentPane(selector);
			frame.setSize(400, 100);
			frame.show();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public boolean isAbeanLifecycleManaged() {
		return manageAbeanLifecycle;
	}

	public void reconnect() throws PlugException {
		// Reconnects to the abean's own current RemoteInfo. This requires a non-null abean. It
		// waits for a selection change being handled, as those wait for it.
		synchronized (connectionLock) {
			// Goes through the same connect path as a selection change, but reuses the abean's
			// RemoteInfo instead of the selection's connection string.
			reconnect(abean.getRemoteInfo());
		}
	}

	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		// The popup and the inner selector are switched together with the panel, so the user
		// cannot start a second switch while one is running.
		super.setEnabled(enabled);
		popup.setEnabled(enabled);
		selector.setEnabled(enabled);
	}

	/**
	 * Re-enables the selector on link or connection failure and wakes up
	 * threads waiting for a disconnect.
	 */
	class LinkAndConnectionListenerImpl implements LinkListener, ConnectionListener {

		/**
		 * @see abeans.models.LinkListener#linkEstablished(abeans.models.LinkEvent)
		 */
		public void linkEstablished(LinkEvent e) {
			// The normal end of a switch: a new link enables the panel again.
			setEnabled(true);
		}

		/**
		 * @see abeans.models.LinkListener#linkLost(abeans.models.LinkEvent)
		 */
		public void linkLost(LinkEvent e) {
			// Wakes the thread waiting in reconnect as soon as the disconnect completes, instead
			// of after the full 5 s timeout.
			synchronized (this) {
				this.notifyAll();
			}
		}

		/**
		 * @see abeans.models.LinkListener#linkableResumed(abeans.models.LinkEvent)
		 */
		public void linkableResumed(LinkEvent e) {
		}

		/**
		 * @see abeans.models.LinkListener#linkableSuspended(abeans.models.LinkEvent)
		 */
		public void linkableSuspended(LinkEvent e) {
		}

		/**
		 * @see abeans.models.ConnectionListener#connectableConnecting(abeans.models.ConnectionEvent)
		 */
		public void connectableConnecting(ConnectionEvent e) {
		}

		/**
		 * @see abeans.models.ConnectionListener#connectableConnectionFailed(abeans.models.ConnectionEvent)
		 */
		public void connectableConnectionFailed(ConnectionEvent e) {
			// A failed connect would otherwise leave the panel disabled for good.
			setEnabled(true);
		}

		/**
		 * @see abeans.models.ConnectionListener#connectableDisconnecting(abeans.models.ConnectionEvent)
		 */
		public void connectableDisconnecting(ConnectionEvent e) {
		}

		/**
		 * @see abeans.models.ConnectionListener#connectableDestroyed(abeans.models.ConnectionEvent)
		 */
		public void connectableDestroyed(ConnectionEvent e) {
		}

		/**
		 * @see abeans.models.ConnectionListener#connectableInitialState(abeans.models.ConnectionEvent)
		 */
		public void connectableInitialState(ConnectionEvent e) {
		}

		/**
		 * @see abeans.models.ConnectionListener#connectableReady(abeans.models.ConnectionEvent)
		 */
		public void connectableReady(ConnectionEvent e) {
		}
	}
}
