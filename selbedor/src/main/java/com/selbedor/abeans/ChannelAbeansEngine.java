package com.selbedor.abeans;

/**
 * The engine of an application of the Abeans <code>Channel</code> model.
 */
public class ChannelAbeansEngine extends AbeansEngine
{
	/**
	 * Constructor.
	 */
	public ChannelAbeansEngine()
	{
		this("ChannelAbeansEngine");
	}

	/**
	 * Constructor.
	 * @param name the application name
	 */
	public ChannelAbeansEngine(String name)
	{
		super(name, "Channel");
	}
}
