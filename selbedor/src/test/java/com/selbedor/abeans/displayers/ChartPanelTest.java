/*
 * Builds chart panels on a minimal host that supplies the channel engine and a plug-in manager,
 * and fills them with simulated devices. Entries are clicked through the panel's own mouse
 * listener. The class setup simulates two types: CPS, with a current and a status, and CMAG, with
 * a field. Each test binds devices under names of its own, because the directory is shared across
 * tests. Charted values arrive asynchronously, so tests poll for points before reading them.
 */
package com.selbedor.abeans.displayers;

import static com.selbedor.abeans.table.TableFixture.waitFor;
import static com.selbedor.gui.navigator.NavigatorTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import abeans.datatypes.TypelessProperty;
import abeans.models.DefaultDistributedDirectory;
import abeans.models.DefaultDistributedRelationshipDirectory;
import abeans.models.PropertyGroup;
import abeans.models.channel.DoubleChannel;
import abeans.models.channel.PatternChannel;
import abeans.models.meta.RelationshipEntry;
import abeans.models.meta.RelationshipType;
import abeans.pluggable.simulator.SimulatorUtilities;

import com.selbedor.abeans.ChannelAbeansEngine;
import com.selbedor.abeans.plugins.AdapterFactoryPlugIn;
import com.selbedor.gui.components.spikechart.ChartModel;
import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.core.PlugInException;
import com.selbedor.gui.core.PlugInManager;
import com.selbedor.gui.framework.Application;
import com.selbedor.util.CommonException;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Charting simulated devices through a ChartPanel with a handed-in parent.
 */
public class ChartPanelTest
{
	/**
	 * Shared by every Host, which returns it as the application; it is set in the class setup
	 * before any panel is built.
	 */
	private static ChannelAbeansEngine engine;

	/** The smallest parent panel: the engine as application and a plug-in manager. */
	private static class Host implements CosyApplicationPanel
	{
		/**
		 * One manager per host; a test acquires the adapter factory from it to inspect the data
		 * sources the panel holds.
		 */
		final PlugInManager manager = new PlugInManager(this);

		public Application getApplication()
		{
			return engine;
		}

		public PlugInManager getPlugInManager()
		{
			return manager;
		}
	}

	@BeforeClass
	public static void simulate() throws Exception
	{
		engine = new ChannelAbeansEngine("ChartPanelTest");
		engine.initialize();
		// type CPS: current from -10 to 10 and a status pattern; type CMAG: a field
		SimulatorUtilities.simulateSinusoidalChannel("abeans-Type:///CPS/current", 0.0, 10.0, 0.2,
			engine.getApplicationContext());
		SimulatorUtilities.simulateChannel("abeans-Type:///CPS/status", PatternChannel.class);
		SimulatorUtilities.simulateChannel("abeans-Type:///CMAG/field", DoubleChannel.class);
	}

	private static PropertyGroup device(String name, String type) throws Exception
	{
		// Binds the device, records it as an instance of the type so that the type's simulated
		// properties apply to it, and starts an asynchronous connect.
		String device = "abeans-Simulator:///" + name;
		DefaultDistributedDirectory.getDirectory().getInitialContext().bind(device, null);
		DefaultDistributedRelationshipDirectory.getRelationshipDirectory().addRelationshipEntry(
			new RelationshipEntry(device, "abeans-Type:///" + type, RelationshipType.IS_INSTANCE_OF));
		PropertyGroup group = new PropertyGroup(engine.getApplicationContext());
		group.setRemoteInfo(DefaultDistributedDirectory.getDirectory().createRemoteInfo(device));
		group.asyncConnect();
		return group;
	}

	private static ChartPanel chart(Host host)
	{
		ChartPanel chart = new ChartPanel();
		chart.setCosyPanelParent(host);
		// A fixed size and an explicit layout give the list real row positions, which click needs
		// for indexToLocation.
		chart.setSize(600, 400);
		chart.doLayout();
		return chart;
	}

	private static JList list(Container c)
	{
		return (JList)find(c, k -> k instanceof JList);
	}

	/** Clicks the list entry with the given text, as a user does. */
	private static void click(ChartPanel chart, String text)
	{
		JList list = list(chart);
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (list.getModel().getElementAt(i).toString().equals(text)) {
				// Presses two pixels below the row's top edge so the point lies inside that entry.
				int y = list.indexToLocation(i).y + 2;
				MouseEvent e = new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 5, y, 1, false, MouseEvent.BUTTON1);
				// the panel's own listener; the look and feel's one needs a display
				for (MouseListener l : list.getMouseListeners()) {
					// Only listeners whose enclosing class is ChartPanel are called.
					if (l.getClass().getEnclosingClass() == ChartPanel.class) {
						l.mousePressed(e);
					}
				}
				return;
			}
		}
		fail("No entry " + text);
	}

	private static ChartModel awaitPoints(ChartModel[] models) throws InterruptedException
	{
		// Polls until the first model's first coordinate array holds a point, then returns that
		// model.
		waitFor(() -> models[0].getPoints()[0].length > 0);
		return models[0];
	}

	@Test
	public void chartsLiveValuesOfClickedProperty() throws Exception
	{
		ChartPanel chart = chart(new Host());
		chart.addPropertyGroups(new PropertyGroup[] {device("CPS1", "CPS"), device("CPS2", "CPS")});
		// Two CPS devices with two chartable properties each give four entries in the flat mode.
		assertEquals(4, list(chart).getModel().getSize());

		click(chart, "CPS1/current");
		awaitPoints(chart.getTrend().getModels());
		awaitPoints(chart.getHistogram().getModels());
		// Only the clicked property's group counts as selected.
		assertEquals(1, chart.getSelectedPropertyGroups().length);

		// Removing one group drops its two entries.
		chart.removePropertyGroup(chart.getPropertyGroups()[0]);
		assertEquals(2, list(chart).getModel().getSize());
	}

	@Test(expected = IllegalStateException.class)
	public void groupOfOtherTypeIsRefused() throws Exception
	{
		ChartPanel chart = chart(new Host());
		chart.addPropertyGroup(device("CPS3", "CPS"));
		// A CMAG device added to a panel that already holds a CPS device must throw
		// IllegalStateException.
		chart.addPropertyGroup(device("CMAG1", "CMAG"));
	}

	@Test
	public void flatListsPropertiesGroupListsGroups() throws Exception
	{
		ChartPanel chart = chart(new Host());
		PropertyGroup group = device("CPS4", "CPS");
		chart.addPropertyGroup(group);
		assertEquals(2, list(chart).getModel().getSize());

		// Group mode lists one entry per device; clicking it charts every chartable property of
		// the group, two for CPS.
		chart.setMode(ChartPanel.GROUP);
		assertEquals(1, list(chart).getModel().getSize());
		click(chart, "CPS4");
		// one trend line per chartable property of the group
		assertEquals(2, chart.getTrend().getModels().length);
	}

	@Test
	public void deselectReleasesDataSource() throws Exception
	{
		Host host = new Host();
		ChartPanel chart = chart(host);
		PropertyGroup group = device("CPS5", "CPS");
		chart.addPropertyGroup(group);
		TypelessProperty current = group.get("current");
		// Taken from the host's manager, the one the panel asks, so its data sources reflect what
		// the panel holds.
		AdapterFactoryPlugIn factory = (AdapterFactoryPlugIn)host.getPlugInManager().acquirePlugIn(AdapterFactoryPlugIn.class);

		click(chart, "CPS5/current");
		assertNotNull(factory.getDataSource(current));
		// A second click on the same entry deselects it. No trend model is left, and the factory
		// signals with CommonException that it no longer has a data source for the property.
		click(chart, "CPS5/current");
		assertEquals(0, chart.getTrend().getModels().length);
		try {
			factory.getDataSource(current);
			fail("data source kept");
		} catch (CommonException e) {
			// released
		}
	}

	@Test
	public void factoryThatFailsToLoadIsReportedNotThrown() throws Exception
	{
		// A host whose manager fails every plug-in request; selecting and deselecting must still
		// work and the click must not throw.
		ChartPanel chart = chart(new Host()
		{
			final PlugInManager failing = new PlugInManager(this)
			{
				public Object acquirePlugIn(Class plugInClass) throws PlugInException
				{
					throw new PlugInException("No plug-ins (expected by the test).", null);
				}
			};

			public PlugInManager getPlugInManager()
			{
				return failing;
			}
		});
		chart.addPropertyGroup(device("CPS7", "CPS"));
		click(chart, "CPS7/current");
		click(chart, "CPS7/current");
		assertEquals(0, chart.getTrend().getModels().length);
	}

	@Test
	public void trendScalesToPercentOfPropertyRange() throws Exception
	{
		ChartPanel chart = chart(new Host());
		chart.addPropertyGroup(device("CPS6", "CPS"));
		click(chart, "CPS6/current");
		ChartModel line = awaitPoints(chart.getTrend().getModels());

		// The trend shows values as a percent of the property's range, so the preferred scale is 0
		// to 100 and the name carries the range; for example a current of 0 in -10..10 maps to 50.
		assertEquals(0, line.getPreferedYScale().min(), 0);
		assertEquals(100, line.getPreferedYScale().max(), 0);
		assertTrue(line.getName(), line.getName().contains("(-10.0 - 10.0)"));
		// -10 .. 10 maps onto 0 .. 100
		double[] y = line.getPoints()[1];
		for (int i = 0; i < y.length; i++) {
			assertTrue("" + y[i], y[i] >= 0 && y[i] <= 100);
		}
	}
}
