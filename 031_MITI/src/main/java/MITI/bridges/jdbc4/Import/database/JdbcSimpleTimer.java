/*
 * A daemon Timer calls report every 30 seconds, starting 30 seconds after construction. Each
 * loading thread registers the collections it fills with watch, and report logs their summed sizes
 * for each thread still alive. watch and report share the map under the instance lock, so a
 * registration never runs during a report. Finished threads stay in the map and are skipped; stop
 * cancels all later reports.
 */
package MITI.bridges.jdbc4.Import.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.messages.MIRModelBridge.BLIB;

/** Logs, every half minute, how many objects each loading thread of an import has read so far. */
public class JdbcSimpleTimer {
	private static final long PERIOD = 30_000L;

	private final Timer timer;
	private final Map<Thread, ArrayList<Collection<? extends DbObject>>> watched = new LinkedHashMap<Thread, ArrayList<Collection<? extends DbObject>>>();

	public JdbcSimpleTimer(String name) {
		// A daemon timer thread does not keep the JVM running when stop is never called.
		timer = new Timer(name, true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				report();
			}
		}, PERIOD, PERIOD);
	}

	/** Watches the thread's collections while it runs. */
	public synchronized void watch(Thread thread, ArrayList<Collection<? extends DbObject>> collections) {
		// A second watch for the same thread replaces its earlier collections.
		watched.put(thread, collections);
	}

	private synchronized void report() {
		for (Map.Entry<Thread, ArrayList<Collection<? extends DbObject>>> entry : watched.entrySet()) {
			// Threads that have ended are skipped, so their counts are logged only while they run.
			if (entry.getKey().isAlive()) {
				int count = 0;
				for (Collection<? extends DbObject> collection : entry.getValue()) {
					count += collection.size();
				}
				BLIB.DBG_DEBUG.log(entry.getKey().getName() + ": " + count + " objects read");
			}
		}
	}

	public void stop() {
		timer.cancel();
	}
}
