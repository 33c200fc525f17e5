package com.selbedor.abeans.displayers;

import abeans.models.DefaultDistributedDirectory;
import abeans.models.DefaultDistributedRelationshipDirectory;
import abeans.models.PropertyGroup;
import abeans.models.channel.LongChannel;
import abeans.models.channel.PatternChannel;
import abeans.models.meta.RelationshipEntry;
import abeans.models.meta.RelationshipType;
import abeans.pluggable.simulator.SimulatorUtilities;

import com.selbedor.abeans.ChannelAbeansEngine;
import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.core.PlugInManager;
import com.selbedor.gui.framework.Application;

import javax.swing.JFrame;

/**
 * The README's chart panel example: three simulated power supplies charted in a ChartPanel.
 * Click entries to chart them; the popup selects and deselects all or per property.
 */
public class ChartPanelExample
{
	public static void main(String[] args) throws Exception
	{
		final ChannelAbeansEngine engine = new ChannelAbeansEngine("ChartPanelExample");
		engine.initialize();

		// every PS has current, readback and status; each device gets its own current
		SimulatorUtilities.simulateSinusoidalChannel("abeans-Type:///PS/current", 0.0, 10.0, 0.05,
			engine.getApplicationContext());
		SimulatorUtilities.simulateChannel("abeans-Type:///PS/readback", LongChannel.class);
		SimulatorUtilities.simulateChannel("abeans-Type:///PS/status", PatternChannel.class);

		PropertyGroup[] groups = new PropertyGroup[3];
		for (int i = 0; i < groups.length; i++) {
			String device = "abeans-Simulator:///PS" + i;
			DefaultDistributedDirectory.getDirectory().getInitialContext().bind(device, null);
			DefaultDistributedRelationshipDirectory.getRelationshipDirectory().addRelationshipEntry(
				new RelationshipEntry(device, "abeans-Type:///PS", RelationshipType.IS_INSTANCE_OF));
			SimulatorUtilities.simulateSinusoidalChannel("PS" + i + "/current", 5.0 * i, 10.0, 0.05 * (i + 1),
				engine.getApplicationContext());
			groups[i] = new PropertyGroup(engine.getApplicationContext());
			groups[i].setRemoteInfo(DefaultDistributedDirectory.getDirectory().createRemoteInfo(device));
			groups[i].asyncConnect();
		}

		// the smallest parent panel: the engine as application and a plug-in manager
		ChartPanel chart = new ChartPanel();
		chart.setCosyPanelParent(new CosyApplicationPanel() {
			private final PlugInManager manager = new PlugInManager(this);
			public Application getApplication() { return engine; }
			public PlugInManager getPlugInManager() { return manager; }
		});
		chart.addPropertyGroups(groups);

		JFrame frame = new JFrame("Chart panel");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(chart);
		frame.setSize(900, 500);
		frame.setVisible(true);
	}
}
