/*
 * Drives a navigator over simulated channels without showing it on screen. The static engine and
 * the three channels simulated in simulate are shared by every test, so that setup must run before
 * any of them; each test then builds its own navigator through navigator. The first test walks
 * tree rows by their labels, selects and applies a channel, checks the event and remote info it
 * produces, adds and removes a remote info, then narrows the tree with a path mask. The remaining
 * tests check the bean info icon and the directory helper's conversions between bindings and
 * strings.
 */
package com.selbedor.abeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.selbedor.gui.navigator.NavigatorTest.button;
import static com.selbedor.gui.navigator.NavigatorTest.find;

import abeans.datatypes.DynamicValueDescriptor;
import abeans.models.DefaultDistributedRelationshipDirectory;
import abeans.models.channel.DoubleChannel;
import abeans.models.channel.LongChannel;
import abeans.models.meta.NamespaceRealization;
import abeans.models.meta.RelationshipEntry;
import abeans.models.meta.RelationshipType;
import abeans.pluggable.RemoteInfo;
import abeans.pluggable.simulator.SimulatorUtilities;

import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.core.PlugInManager;
import com.selbedor.gui.framework.Application;
import com.selbedor.gui.navigator.DirectoryContextTree;
import com.selbedor.gui.navigator.DirectoryHelper;
import com.selbedor.gui.navigator.NavigatorEvent;
import com.selbedor.gui.navigator.NavigatorListener;
import com.selbedor.naming.ClassSearchFilter;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Binding;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Abeans navigator over simulated channels, headless; the rules of its directory helper;
 * its bean info.
 */
public class CosyNavigatorTest
{
	/**
	 * Serves as the panel parent's application and as the source of the application context and of
	 * remote infos.
	 */
	private static ChannelAbeansEngine engine;

	@BeforeClass
	public static void simulate()
	{
		engine = new ChannelAbeansEngine("CosyNavigatorTest");
		engine.initialize();
		SimulatorUtilities.simulateChannel("abeans-Simulator:///NAV1/current", DoubleChannel.class);
		SimulatorUtilities.simulateChannel("NAV1/readback", LongChannel.class);
		// NAV2/current is simulated without a scheme, yet the first test finds it under the
		// abeans-Simulator: row.
		SimulatorUtilities.simulateChannel("NAV2/current", DoubleChannel.class);
	}

	/**
	 * The navigator as its main sets it up.
	 */
	private static CosyNavigator navigator()
	{
		CosyNavigator nav = new CosyNavigator();
		// Only DynamicValueDescriptor objects pass the search filter, and only
		// NamespaceRealization objects pass the browsable filter.
		nav.setSearchFilter(new ClassSearchFilter(new Class[] { DynamicValueDescriptor.class }, true));
		nav.setBrowsableFilter(new ClassSearchFilter(new Class[] { NamespaceRealization.class }, true));
		return nav;
	}

	@Test
	public void browsesSelectsAndAppliesSimulatedChannels() throws Exception
	{
		CosyNavigator nav = navigator();
		nav.setCosyPanelParent(new CosyApplicationPanel()
		{
			public Application getApplication() { return engine; }
			public PlugInManager getPlugInManager() { return null; }
		});
		assertEquals(engine.getApplicationContext(), nav.getApplicationContext());
		List<NavigatorEvent> events = new ArrayList<NavigatorEvent>();
		// Records every notification in order; the Apply check reads the last entry, so APPLIED
		// must be the newest event once the click returns.
		nav.addNavigatorListener(new NavigatorListener()
		{
			public void elementsSelected(NavigatorEvent e) { events.add(e); }
			public void elementsDeselected(NavigatorEvent e) { events.add(e); }
			public void elementsApplied(NavigatorEvent e) { events.add(e); }
		});
		DirectoryContextTree tree = nav.getTreeView();
		// A child row exists only after its parent is expanded, so each expandRow comes before the
		// lookup of the rows beneath it.
		tree.expandRow(row(tree, "abeans-Simulator:"));
		tree.expandRow(row(tree, "abeans-Simulator:/NAV1"));
		int channel = row(tree, "abeans-Simulator:/NAV1/current");
		assertIcon("icons/misc/BlueDot16.gif", tree, channel);
		assertIcon("icons/misc/Castle16.gif", tree, row(tree, "abeans-Simulator:/NAV1"));

		tree.setSelectionRow(channel);
		button(nav, "Select").doClick();
		JList list = (JList)find(nav, c -> c instanceof JList);
		assertEquals("NAV1/current", list.getModel().getElementAt(0).toString());
		button(nav, "Apply").doClick();
		NavigatorEvent applied = events.get(events.size() - 1);
		assertEquals(NavigatorEvent.APPLIED, applied.getModifier());
		assertEquals("abeans-Simulator:/NAV1/current", applied.getElements()[0].getName());
		assertEquals("abeans-Simulator:///NAV1/current", nav.getSelectedRemoteInfo()[0].toString());

		RemoteInfo ri = engine.getApplicationContext().createRemoteInfo("NAV2/current");
		nav.addToSelected(ri);
		// The added remote info lands at index 1, after the channel selected above; removing it
		// brings the size back to 1.
		assertEquals("NAV2/current", list.getModel().getElementAt(1).toString());
		nav.removeFromSelected(ri);
		assertEquals(1, list.getModel().getSize());

		JButton mask = (JButton)find(nav, c -> c instanceof JButton && "Mask".equals(((JButton)c).getText()));
		((JTextField)find(mask.getParent(), c -> c instanceof JTextField)).setText("NAV2/*");
		mask.doClick();
		tree.expandRow(row(tree, "abeans-Simulator:"));
		assertEquals(-1, row(tree, "abeans-Simulator:/NAV1"));
		tree.expandRow(row(tree, "abeans-Simulator:/NAV2"));
		assertTrue(row(tree, "abeans-Simulator:/NAV2/current") > 0);
	}

	@Test
	public void beanInfoGivesTheIcon() throws Exception
	{
		BeanInfo info = Introspector.getBeanInfo(CosyNavigator.class);
		assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
	}

	@Test
	public void labelsAreRemoteNamesAfterAliasResolution() throws Exception
	{
		SimulatorUtilities.simulateChannel("NAV3/alias", DoubleChannel.class);
		// NAV3/alias is registered as an alias of NAV1/current's full name, so its label resolves
		// to "NAV1/current".
		DefaultDistributedRelationshipDirectory.getRelationshipDirectory().addRelationshipEntry(
			new RelationshipEntry("NAV3/alias", "abeans-Simulator:///NAV1/current", RelationshipType.IS_ALIAS_OF));
		CosyNavigator nav = navigator();
		DirectoryHelper h = nav.getDirectoryHelper();
		assertEquals("NAV1/current", h.bindingToString(nav.getContext(), new Binding("abeans-Simulator:/NAV3/alias", null)));
		// The three-slash URI form, passed with the relative flag false, yields the same
		// scheme-less label.
		assertEquals("NAV2/current", h.bindingToString(nav.getContext(), new Binding("abeans-Simulator:///NAV2/current", null, false)));
		// a name that is no URI keeps its own text
		assertEquals("abeans-Simulator:/NAV 4", h.bindingToString(nav.getContext(), new Binding("abeans-Simulator:/NAV 4", null)));
	}

	@Test
	public void stringToBindingUsesTheApplicationContextIfSet()
	{
		CosyNavigator nav = navigator();
		DirectoryHelper h = nav.getDirectoryHelper();
		Binding b = h.stringToBinding(nav.getContext(), "NAV1/readback");
		assertEquals("NAV1/readback", b.getName());
		assertTrue(b.getObject() instanceof DynamicValueDescriptor);

		// Before the context is set, the name comes back as given; afterwards it gains the scheme
		// and the class name is filled in, and the unknown NAV1/none keeps its own name with a
		// null object.
		nav.setApplicationContext(engine.getApplicationContext());
		b = h.stringToBinding(nav.getContext(), "NAV1/readback");
		assertEquals("abeans-Simulator:///NAV1/readback", b.getName());
		assertEquals(DynamicValueDescriptor.class.getName(), b.getClassName());
		b = h.stringToBinding(nav.getContext(), "NAV1/none");
		assertEquals("NAV1/none", b.getName());
		assertNull(b.getObject());
	}

	/**
	 * Scans the visible rows, compares each last path component's text and returns the first
	 * match, or -1 if there is none.
	 */
	private static int row(DirectoryContextTree tree, String name)
	{
		for (int i = 0; i < tree.getRowCount(); i++)
			if (tree.getPathForRow(i).getLastPathComponent().toString().equals(name))
				return i;
		return -1;
	}

	private static void assertIcon(String path, DirectoryContextTree tree, int row)
	{
		Object node = tree.getPathForRow(row).getLastPathComponent();
		// Renders the node as the tree itself would, taking its leaf state from the model; the
		// icon's description must end with the resource path.
		JLabel l = (JLabel)tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false,
			tree.getModel().isLeaf(node), row, false);
		assertTrue(((ImageIcon)l.getIcon()).getDescription().endsWith(path));
	}
}
