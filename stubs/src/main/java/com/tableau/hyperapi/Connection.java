// Stand-in for the Hyper API (com.tableau.hyperapi), the reader of Tableau's extract (.hyper)
// files, which no Maven Central package serves: a connection to an extract file. It reads nothing
// of the file (a closed binary format): every query gives an empty result.
package com.tableau.hyperapi;

import java.io.File;

public class Connection implements AutoCloseable {
	private final File database;

	public Connection(File database) {
		this.database = database;
	}

	public File getDatabase() {
		return database;
	}

	public Result executeQuery(String query) {
		return new Result();
	}

	@Override
	public void close() {
	}
}
