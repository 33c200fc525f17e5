// Stand-in for the Abeans control-system client library (abeans.engine).
package abeans.engine;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The one daemon thread of this JVM that connects abeans asynchronously, polls the simulator
 * and delivers the events of abeans and properties, so listeners are called one at a time and
 * in the order the events happen. A task that throws is printed to standard error.
 */
public final class Dispatcher
{
	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Abeans dispatcher");
		t.setDaemon(true);
		return t;
	});

	private Dispatcher()
	{
	}

	public static void execute(Runnable task)
	{
		executor.execute(guard(task));
	}

	/**
	 * Runs the task every <code>period</code> milliseconds, the first time after one period,
	 * until the returned future is cancelled.
	 */
	public static ScheduledFuture<?> schedule(Runnable task, long period)
	{
		return executor.scheduleAtFixedRate(guard(task), period, period, TimeUnit.MILLISECONDS);
	}

	private static Runnable guard(Runnable task)
	{
		return () -> {
			try {
				task.run();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		};
	}
}
