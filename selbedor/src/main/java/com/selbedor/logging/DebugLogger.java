package com.selbedor.logging;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives loggers for debugging output: each writes to the console everything its level lets through.
 */
public final class DebugLogger
{
	private DebugLogger()
	{
	}

	/**
	 * Returns the logger of the given name, set to the given level. Its records go to a console
	 * handler of its own, not to the parent handlers, so levels finer than INFO are printed too.
	 *
	 * @param name the logger name.
	 * @param level the level, for example <code>Level.OFF</code> to silence the logger.
	 * @return the logger.
	 */
	public static synchronized Logger getLogger(String name, Level level)
	{
		Logger logger = Logger.getLogger(name);
		logger.setLevel(level);
		if (logger.getHandlers().length == 0)
		{
			ConsoleHandler handler = new ConsoleHandler();
			handler.setLevel(Level.ALL);
			logger.addHandler(handler);
			logger.setUseParentHandlers(false);
		}
		return logger;
	}
}
