/*
 * Runs a single abean selector against three simulated channels and collects its SELECTED_ABEAN
 * events in a thread-safe queue, polled with a timeout. The class setup starts a channel engine
 * once and simulates two double channels and one long channel, all matching the criterion typed in
 * before each test. Tests pick list entries and then wait, first for the event and then for the
 * abean to be linked and the selector enabled again. This is because selection and reconnection
 * finish on worker threads.
 */
package com.selbedor.abeans;

import static com.selbedor.abeans.table.TableFixture.waitFor;
import static com.selbedor.gui.navigator.NavigatorTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import abeans.datatypes.DoubleProperty;
import abeans.datatypes.LongProperty;
import abeans.datatypes.views.DefaultViewService;
import abeans.engine.Dispatcher;
import abeans.models.Abean;
import abeans.models.channel.DoubleChannel;
import abeans.models.channel.LongChannel;
import abeans.models.meta.ConnectableRealization;
import abeans.pluggable.simulator.SimulatorUtilities;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The single abean selector over simulated channels, headless; its managed and unmanaged
 * abean, its class filter, its reconnect without a selection and from the popup.
 */
public class SingleAbeanSelectorTest
{
	private static final String S = "abeans-Simulator:///";

	private SingleAbeanSelector selector;

	private JList list;

	private JTextField criterion;

	/**
	 * The SELECTED_ABEAN events, as the selector's worker threads fire them.
	 */
	private BlockingQueue<PropertyChangeEvent> events = new LinkedBlockingQueue<PropertyChangeEvent>();

	@BeforeClass
	public static void simulate()
	{
		// The engine is initialized before any channel is simulated, and only once per class
		// because the simulator is shared.
		new ChannelAbeansEngine("SingleAbeanSelectorTest").initialize();
		SimulatorUtilities.simulateChannel("SAS2/current", DoubleChannel.class);
		SimulatorUtilities.simulateChannel("SAS1/readback", LongChannel.class);
		SimulatorUtilities.simulateChannel("SAS1/current", DoubleChannel.class);
	}

	@Before
	public void build()
	{
		selector = new SingleAbeanSelector();
		// Each test gets a new selector; the list and the criterion field are the first of their
		// kind found inside it.
		selector.addPropertyChangeListener(SingleAbeanSelector.SELECTED_ABEAN, events::add);
		list = (JList)find(selector, c -> c instanceof JList);
		criterion = (JTextField)find(selector, c -> c instanceof JTextField);
		criterion.setText("*SAS*");
	}

	@Test
	public void listsNarrowsAndChoosesConnectables() throws Exception
	{
		// The expected order differs from the order of simulation: entries come sorted by
		// connection string, SAS1 before SAS2 and current before readback.
		assertEquals("[" + S + "SAS1/current, " + S + "SAS1/readback, " + S + "SAS2/current]", listed());
		criterion.setText("*SAS1*");
		assertEquals("[" + S + "SAS1/current, " + S + "SAS1/readback]", listed());

		// Index 1 of the narrowed list is SAS1/readback; the first event has no old value since
		// nothing was chosen before.
		list.setSelectedIndex(1);
		PropertyChangeEvent e = events.poll(5, TimeUnit.SECONDS);
		assertEquals(S + "SAS1/readback", ((ConnectableRealization) e.getNewValue()).getConnectionString());
		assertNull(e.getOldValue());
	}

	@Test
	public void unmanagedGivesAnAbeanForTheSelection() throws Exception
	{
		list.setSelectedIndex(0);
		assertNotNull(events.poll(5, TimeUnit.SECONDS));
		// Without setAbean the lifecycle is unmanaged and each getAbean call builds a new abean
		// for the choice, hence the inequality below.
		assertFalse(selector.isAbeanLifecycleManaged());
		Abean a = selector.getAbean();
		assertEquals(S + "SAS1/current", a.getRemoteInfo().getName());
		assertTrue(a != selector.getAbean());
	}

	@Test
	public void managedAbeanIsReconnectedToEachChoice() throws Exception
	{
		// Handing in an abean switches to managed mode: getAbean returns that instance, and the
		// list keeps only channels of its class, dropping the long channel.
		DoubleProperty p = new DoubleProperty(DefaultViewService.getViewService().getDefaultApplicationContext());
		selector.setAbean(p);
		assertTrue(selector.isAbeanLifecycleManaged());
		assertSame(p, selector.getAbean());
		// only the connectables of the abean's class are listed
		assertEquals("[" + S + "SAS1/current, " + S + "SAS2/current]", listed());
		// Index 1 and then 0 reconnect the same property twice, ending on SAS1/current.
		choose(1, p);
		choose(0, p);
		assertEquals(S + "SAS1/current", p.getRemoteInfo().getName());
	}

	@Test
	public void withNothingChosenTheManagedAbeanIsOnlyDisconnected() throws Exception
	{
		DoubleProperty p = new DoubleProperty(DefaultViewService.getViewService().getDefaultApplicationContext());
		selector.setAbean(p);
		choose(1, p);
		// Clearing the selection fires a null new value. The managed abean is destroyed but keeps
		// its last remote name, and the selector stays enabled.
		list.clearSelection();
		assertNull(events.poll(10, TimeUnit.SECONDS).getNewValue());
		assertEquals(Abean.DESTROYED, p.getConnectionStatus());
		assertEquals(S + "SAS2/current", p.getRemoteInfo().getName());
		assertTrue(selector.isEnabled());
	}

	@Test
	public void popupReconnectDoesNotHoldTheCaller() throws Exception
	{
		DoubleProperty p = new DoubleProperty(DefaultViewService.getViewService().getDefaultApplicationContext());
		selector.setAbean(p);
		choose(0, p);
		// The reconnect item is the first entry of the popup held in the private popup field,
		// reached by reflection.
		Field popup = SingleAbeanSelector.class.getDeclaredField("popup");
		popup.setAccessible(true);
		JMenuItem reconnect = (JMenuItem)((JPopupMenu)popup.get(selector)).getComponent(0);
		// the link events wait behind this task, so the disconnect is not confirmed yet
		CountDownLatch held = new CountDownLatch(1);
		// Blocks the dispatcher until the latch opens, so the reconnect cannot complete while the
		// click runs; the click must still return within two seconds.
		Dispatcher.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
			}
		});
		long start = System.currentTimeMillis();
		reconnect.doClick();
		assertTrue(System.currentTimeMillis() - start < 2000);
		held.countDown();
		// Once released, the abean relinks and the selector is enabled again.
		waitFor(() -> p.isLinked() && selector.isEnabled());
	}

	/**
	 * Chooses the entry at <code>index</code> and waits until the abean is linked to it and the
	 * selector is enabled again.
	 */
	private void choose(int index, Abean abean) throws Exception
	{
		list.setSelectedIndex(index);
		assertNotNull(events.poll(10, TimeUnit.SECONDS));
		waitFor(() -> abean.isLinked() && selector.isEnabled());
		// The abean's remote name must equal the chosen entry's connection string.
		assertEquals(((ConnectableRealization) list.getSelectedValue()).getConnectionString(), abean.getRemoteInfo().getName());
	}

	@Test
	public void classFilterIsReplacedNotStacked()
	{
		// Each call replaces the previous filter: long leaves only SAS1/readback, double leaves
		// the two current channels, and null restores all three.
		selector.setAbeanClass(LongProperty.class);
		assertEquals("[" + S + "SAS1/readback]", listed());
		selector.setAbeanClass(DoubleProperty.class);
		assertEquals("[" + S + "SAS1/current, " + S + "SAS2/current]", listed());
		selector.setAbeanClass(null);
		assertEquals(3, list.getModel().getSize());
	}

	/**
	 * Joins the listed connection strings in list order as [a, b, c] for one-line comparison.
	 */
	private String listed()
	{
		List<String> l = new ArrayList<String>();
		ListModel m = list.getModel();
		for (int i = 0; i < m.getSize(); i++)
			l.add(((ConnectableRealization) m.getElementAt(i)).getConnectionString());
		return l.toString();
	}
}
