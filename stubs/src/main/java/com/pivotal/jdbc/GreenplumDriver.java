// Stand-in for the Greenplum JDBC driver (com.pivotal.jdbc.GreenplumDriver), which no Maven Central
// package serves. Greenplum speaks the PostgreSQL protocol: this driver takes the Greenplum URL
// jdbc:pivotal:greenplum://HOST:PORT[;DatabaseName=DB][;NAME=VALUE...] (or the DatabaseName
// property) and connects through the PostgreSQL driver to jdbc:postgresql://HOST:PORT/DB; a URL that
// names no database connects to template1, the database that every server has.
package com.pivotal.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class GreenplumDriver implements Driver {
	private static final String PREFIX = "jdbc:pivotal:greenplum://";

	static {
		try {
			DriverManager.registerDriver(new GreenplumDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String[] parts = url.substring(PREFIX.length()).split(";");
		Properties properties = new Properties();
		if (info != null) {
			properties.putAll(info);
		}
		for (int i = 1; i < parts.length; i++) {
			int equals = parts[i].indexOf('=');
			if (equals > 0) {
				properties.setProperty(parts[i].substring(0, equals), parts[i].substring(equals + 1));
			}
		}
		String database = (String) properties.remove("DatabaseName");
		String target = "jdbc:postgresql://" + parts[0] + "/" + (database == null || database.isEmpty() ? "template1" : database);
		return new org.postgresql.Driver().connect(target, properties);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 5;
	}

	@Override
	public int getMinorVersion() {
		return 1;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
