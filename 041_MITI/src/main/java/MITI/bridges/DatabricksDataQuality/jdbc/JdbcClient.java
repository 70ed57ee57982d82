/*
 * Reads a Databricks table over JDBC, caches the result as a CSV file in backup storage and hands
 * callers a CSV reader over that file. Each public getReader builds a SELECT statement and passes
 * it with the table name to getReaderInternal. That method queries only when storage is writable
 * and the cached file is missing or empty. It then opens the connection lazily through connect,
 * streams the result set into the file via write, and opens the reader. The connection is held in
 * a field and reused by later reads until close.
 */
package MITI.bridges.DatabricksDataQuality.jdbc;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.Util;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;
import MITI.util.csv.SimpleCsvWriter;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

public class JdbcClient implements Closeable {

    /**
     * Each constant carries a numeric code that connect sends as the AuthMech driver property for
     * OAuth and user-and-password modes; NoAuth's code is never sent, because the default branch
     * sets only PWD.
     */
    public static enum AuthenticationMode {
        UserNameAndPassword(3),
        OAuth_2_0(11),
        NoAuth(0);

        private int mode;
        private AuthenticationMode(int mode) {
            this.mode = mode;
        }
        public int getAuthMechCode() {
            return mode;
        }
    }

    private String url;
    private String password;
    private AuthenticationMode authenticationMode;
    private String httpPath;
    private Connection connection;
    /**
     * Supplies the CSV cache file for each table, and through isReadOnly decides whether a
     * database query may run at all.
     */
    BackupStorage backupStorage;

    private JdbcClient(String url, String httpPath, String password, AuthenticationMode authenticationMode, BackupStorage backupStorage) {
        if (!url.startsWith("jdbc:databricks://")) {
            int start = url.indexOf("://");
            if (start >= 0) {
                url = url.substring(start + 3);
            }
            int end = url.indexOf(':');
            if (end >= 0) {
                url = url.substring(0, end);
            }
            url = "jdbc:databricks://" + url + ":443";
        }
        this.url = url;
        this.httpPath = httpPath;
        this.password = password;
        this.authenticationMode = authenticationMode;
        this.backupStorage = backupStorage;
    }

    /**
     * Only builds the client; no connection is attempted until the first read that needs a query.
     */
    public static JdbcClient getJdbcClient(String url, String httpPath, String password, AuthenticationMode authenticationMode, BackupStorage backupStorage) throws MIRException {
        return new JdbcClient(url, httpPath, password, authenticationMode, backupStorage);
    }

    /**
     * Opens the connection at most once, since later calls return while the field is set. OAuth
     * mode passes the password as an access token; user-and-password mode sends it as PWD with the
     * fixed user token over HTTP transport; any other mode sends only PWD. Any failure is logged
     * with the URL and rethrown as MIRException, and the field stays null so a later call tries
     * again.
     */
    private void connect() throws MIRException {
        if (connection != null) {
            return;
        }

        MBI_UCMETA.CONNECTING.log();

        Properties props = new Properties();
        props.put("EnableArrow", "0");
        props.put("httpPath", httpPath);

        switch (authenticationMode) {
            case OAuth_2_0:
                props.put("Auth_AccessToken", password);
                props.put("AuthMech", String.valueOf(AuthenticationMode.OAuth_2_0.getAuthMechCode()));
                props.put("Auth_Flow", "0");
                props.put("ssl", "1");
                break;
            case UserNameAndPassword:
                props.put("ssl", "1");
                props.put("transportMode", "http");
                props.put("AuthMech", String.valueOf(AuthenticationMode.UserNameAndPassword.getAuthMechCode()));
                props.put("UID", "token");
                props.put("PWD", password);
                break;
            default:
                props.put("PWD", password);
                break;
        }

        try {
            connection = DriverManager.getConnection(url, props);
            MBI_UCMETA.CONNECTED.log();
        } catch (SQLException e) {
            MBI_UCMETA.ERROR_CONNECTING_TO_URL.log(url, "", "");
            throw new MIRException(e.getMessage(), e);
        } catch (Throwable e) {
            MBI_UCMETA.ERROR_CONNECTING_TO_URL.log(url, "", "");
            throw new MIRException(e.getMessage(), e);
        }
    }

    /**
     * Returns the reader object for the client.
     * Don't forget to close the reader.
     * @param tableName full name of the table to read
     * @param random whether rows are read in random order
     * @param sampleSize maximum number of rows, or 0 for all rows
     * @return reader over the cached CSV data of the table
     * @throws MIRException
     */
    public SimpleCsvReader getReader(String tableName, boolean random, long sampleSize) throws MIRException {
        String range = "";
        // Random order is suppressed when system property mimb.debug.test is the string true,
        // ignoring case; an absent property counts as false.
        if (random && !Boolean.valueOf(System.getProperty("mimb.debug.test"))) {
            range = " SORT BY RAND() ";
        }
        // A size of 0 or less adds no LIMIT, so all rows are read; random with size 100 on table t
        // gives SELECT * FROM t SORT BY RAND() LIMIT 100.
        String sample = sampleSize > 0 ? (" LIMIT " + String.valueOf(sampleSize)) : "";
        String cvsTable = tableName;
        String sql = "SELECT * FROM " + cvsTable + range + sample;
        return getReaderInternal(tableName, sql);
    }

    public SimpleCsvReader getReader(String tableName) throws MIRException {
        String cvsTable = tableName;
        // The query needs a window column with start and end fields; rows come newest window end
        // first, with window.start as the leading column.
        String sql = String.format("SELECT window.start, * FROM %s ORDER BY window.end DESC", cvsTable);
        return getReaderInternal(tableName, sql);
    }

    /**
     * The cache file is chosen from the table name alone, not the SQL, so an existing non-empty
     * file is reused whichever overload, order or sample size asked for it. A failed query is
     * logged and not rethrown, and the reader is still opened; only an IOException from opening it
     * becomes a MIRException.
     */
    private SimpleCsvReader getReaderInternal(String tableName, String sql) throws MIRException {
        File targetFile = backupStorage.getFile(tableName, Util.getFileName(tableName), ".csv");
        if (!backupStorage.isReadOnly() && (!targetFile.exists() || targetFile.length() == 0)) {
            connect();
            try (ResultSet resultSet = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY).executeQuery(sql)) {
                write(targetFile, resultSet);
            } catch (SQLException e) {
                MBI_UCMETA.EXCEPTION.log(e, e.getMessage());
            }
        }

        try {
            return new SimpleCsvReader(targetFile, SimpleCsvOptions.EXCEL_US);
        } catch (IOException e) {
            throw new MIRException(e.getMessage(), e);
        }
    }

    /**
     * Writes a header row of column names, then one row per record, reusing one String array for
     * every row. Binary, LOB, XML, Java-object and OTHER columns are written as empty cells
     * instead of being read; a VARBINARY column yields an empty cell on every row. Any IO or SQL
     * failure becomes MIRException, and the result set is closed in finally either way.
     */
    private void write(File targetFile, ResultSet resultSet) throws MIRException {
        int typeCode;
        try (SimpleCsvWriter csvWriter = new SimpleCsvWriter(targetFile, SimpleCsvOptions.EXCEL_US)) {
            String[] line = new String[resultSet.getMetaData().getColumnCount()];
            for (int i = 0; i < line.length; ++i) {
                line[i] = resultSet.getMetaData().getColumnName(i + 1);
            }
            csvWriter.printLine(line);

            while (resultSet.next()) {
                for (int i = 0; i < line.length; ++i) {
                    int column = i + 1;
                    typeCode = resultSet.getMetaData().getColumnType(column);
                    line[i] = (typeCode == Types.BLOB || typeCode == Types.CLOB || typeCode == Types.JAVA_OBJECT || typeCode == Types.NCLOB || typeCode == Types.OTHER || typeCode == Types.SQLXML || typeCode == Types.VARBINARY ? "" : resultSet.getString(column));
                }
                csvWriter.printLine(line);
            }
        } catch (IOException | SQLException e) {
            throw new MIRException(e.getMessage(), e);
        } finally {
            try {
                resultSet.close();
            } catch (SQLException e) {
                throw new MIRException(e.getMessage(), e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        if (connection != null) {
            try {
                connection.close();
                MBI_UCMETA.DISCONNECTED.log();
            } catch (SQLException e) {
            }
        }
    }
}
