package com.selbedor.abeans.table;

import abeans.framework.AbeansApplicationEngine;
import abeans.models.DefaultDistributedDirectory;
import abeans.models.DefaultDistributedRelationshipDirectory;
import abeans.models.DirectoryUtilities;
import abeans.models.PropertyGroup;
import abeans.models.channel.DoubleChannel;
import abeans.models.channel.LongChannel;
import abeans.models.channel.PatternChannel;
import abeans.models.meta.RelationshipEntry;
import abeans.models.meta.RelationshipType;
import abeans.pluggable.simulator.SimulatorUtilities;

import java.util.function.BooleanSupplier;

import javax.swing.table.TableModel;

/**
 * Simulated device types and devices for the device table tests, set up as
 * <code>DeviceTable.main</code> does.
 */
public class TableFixture
{
	private static AbeansApplicationEngine engine;

	/**
	 * Simulates the channels of the device table's type: current, hidden current1, readback,
	 * readback1..3 in the composite column (readback2 and readback3 hidden), status.
	 */
	public static synchronized void simulateType(String type)
	{
		if (engine == null) {
			engine = new AbeansApplicationEngine("DeviceTableTest", "Channel");
			engine.initialize();
		}
		SimulatorUtilities.simulateChannel(type + "/current", DoubleChannel.class);
		SimulatorUtilities.simulateChannel(type + "/current1", DoubleChannel.class);
		SimulatorUtilities.simulateChannel(type + "/readback", LongChannel.class);
		for (int i = 1; i <= 3; i++) {
			SimulatorUtilities.simulateChannel(type + "/readback" + i, LongChannel.class);
			DirectoryUtilities.putDefaultCharacteristicValue(type + "/readback" + i, "DisplayHint.compositeStatus.name", "composite");
			DirectoryUtilities.putDefaultCharacteristicValue(type + "/readback" + i, "DisplayHint.compositeStatus.index", "" + (i - 1));
		}
		SimulatorUtilities.simulateChannel(type + "/status", PatternChannel.class);
		DirectoryUtilities.putDefaultCharacteristicValue(type + "/current1", "DisplayHint.hide", "true");
		DirectoryUtilities.putDefaultCharacteristicValue(type + "/readback2", "DisplayHint.hide", "true");
		DirectoryUtilities.putDefaultCharacteristicValue(type + "/readback3", "DisplayHint.hide", "true");
	}

	/**
	 * Makes device <code>name</code> of the type, with a sinusoidal current, and a group on it.
	 */
	public static PropertyGroup device(String type, String name) throws Exception
	{
		String device = "abeans-Simulator:///" + name;
		DefaultDistributedDirectory.getDirectory().getInitialContext().bind(device, null);
		DefaultDistributedRelationshipDirectory.getRelationshipDirectory().addRelationshipEntry(
			new RelationshipEntry(device, type, RelationshipType.IS_INSTANCE_OF));
		SimulatorUtilities.simulateSinusoidalChannel(name + "/current", 0.0, 10.0, 0.5, engine.getApplicationContext());
		PropertyGroup pg = new PropertyGroup(engine.getApplicationContext());
		pg.setRemoteInfo(DefaultDistributedDirectory.getDirectory().createRemoteInfo(device));
		return pg;
	}

	public static String columns(TableModel m)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < m.getColumnCount(); i++)
			sb.append(i == 0 ? "" : ", ").append(m.getColumnName(i));
		return sb.toString();
	}

	/**
	 * Waits up to five seconds for the condition; fails if it does not come true.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not met within 5 s");
	}
}
