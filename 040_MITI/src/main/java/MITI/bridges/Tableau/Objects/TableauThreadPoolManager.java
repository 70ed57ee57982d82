package MITI.bridges.Tableau.Objects;

import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.util.log.MIRLogger;

/** The pool of worker threads that download and import the objects of a Tableau server. */
public class TableauThreadPoolManager extends MIRThreadPoolManager {
	public TableauThreadPoolManager(String name, int threads, MIRLogger logger) {
		super(name, threads, logger);
	}
}
