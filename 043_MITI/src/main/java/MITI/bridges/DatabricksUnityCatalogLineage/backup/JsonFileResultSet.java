/*
 * Presents a JSON array of row objects to JDBC code as a forward-only, read-only ResultSet, so
 * code that reads query rows can consume a saved backup unchanged. A cursor index starts before
 * the first row, and each next() moves it by one. Every value read goes through row(), which
 * checks that the cursor is on a JSON object, then looks the column up by key. getTimestamp builds
 * on getString, so both share the same null tracking and no-row errors. Every other member throws
 * the SQLFeatureNotSupportedException made by unsupported().
 */
package MITI.bridges.DatabricksUnityCatalogLineage.backup;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Timestamp;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The rows of a saved lineage query, read back from the JSON array of a backup: each row is a JSON
 * object whose keys are the column names. Rows are read forward, their values by column name as strings and
 * timestamps; the other getters are not supported.
 */
public class JsonFileResultSet implements ResultSet {
	/**
	 * The constructor keeps the array it is given without checking it for null, so a null array
	 * makes the first next() fail with a NullPointerException.
	 */
	private final JSONArray rows;
	/**
	 * The cursor position: -1 is before the first row, 0 to size-1 is a row, and size or more is
	 * past the end. next() is the only method that changes it.
	 */
	private int index = -1;
	/**
	 * Set only by close(). next() checks it and throws once it is set; nothing ever clears it.
	 */
	private boolean closed;
	/**
	 * Whether the last getString or getTimestamp found no value. It starts false and keeps its
	 * value until the next read.
	 */
	private boolean wasNull;

	public JsonFileResultSet(JSONArray rows) {
		this.rows = rows;
	}

	/**
	 * Returns the exception rather than throwing it, so each stub can be written as "throw
	 * unsupported()". The compiler then sees that the method ends in a throw and needs no return
	 * value.
	 */
	private static SQLException unsupported() {
		return new SQLFeatureNotSupportedException("Not supported by a restored result set");
	}

	/**
	 * The first call moves the cursor onto row 0, as JDBC requires. An empty array makes the first
	 * call return false.
	 */
	public boolean next() throws SQLException {
		if (closed) {
			throw new SQLException("The result set is closed");
		}
		// The index is raised before the comparison. With two rows, the calls give 0<2 true, 1<2
		// true and 2<2 false. Each later call raises the index again and still returns false, so
		// the cursor never goes back.
		return ++index < rows.size();
	}

	/**
	 * Calling this more than once does no harm. The rows stay referenced, and nothing but the flag
	 * changes.
	 */
	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * This is true only after a read of a missing key or a JSON null. A read of the text "null"
	 * gives false.
	 */
	public boolean wasNull() {
		return wasNull;
	}

	/**
	 * This is the single guard that every value read passes through. It throws "No current row" in
	 * three cases: before the first next(), after next() has returned false, or when the element
	 * at the cursor is not a JSON object, such as a bare number or a nested array in the backup.
	 */
	private JSONObject row() throws SQLException {
		if (index < 0 || index >= rows.size() || !(rows.get(index) instanceof JSONObject)) {
			throw new SQLException("No current row");
		}
		// The instanceof check above ensures that this cast succeeds.
		return (JSONObject) rows.get(index);
	}

	/**
	 * The column name must match the JSON key exactly, including case. Both a missing key and a
	 * JSON null give null.
	 */
	public String getString(String column) throws SQLException {
		// Any other value is turned into text with toString. A json-simple number 42 becomes "42",
		// true becomes "true", and a nested object becomes its JSON text.
		Object value = row().get(column);
		// wasNull is set before the value is returned, so a caller can check it right after this
		// read.
		wasNull = value == null;
		return value == null ? null : value.toString();
	}

	/** A timestamp written as yyyy-mm-dd hh:mm:ss[.f...]. */
	public Timestamp getTimestamp(String column) throws SQLException {
		// Reading through getString means a missing or null column gives null and sets wasNull,
		// just as it does for strings.
		String value = getString(column);
		try {
			// Timestamp.valueOf accepts only the space-separated form with a time of day. A date
			// alone, or the ISO form with a 'T' between date and time, throws
			// IllegalArgumentException.
			return value == null ? null : Timestamp.valueOf(value);
		} catch (IllegalArgumentException e) {
			// The parse error is rethrown as an SQLException that keeps the original message and
			// cause, so callers have only SQLException to handle.
			throw new SQLException(e.getMessage(), e);
		}
	}

	/**
	 * Succeeds only for a type that this object already is, such as ResultSet or JsonFileResultSet
	 * itself. Any other type gets the unsupported-feature exception rather than a plain
	 * SQLException.
	 */
	public <T> T unwrap(Class<T> type) throws SQLException {
		if (type.isInstance(this)) {
			return type.cast(this);
		}
		throw unsupported();
	}

	/**
	 * Gives true exactly when unwrap with the same type would succeed.
	 */
	public boolean isWrapperFor(Class<?> type) {
		return type.isInstance(this);
	}

	/**
	 * From here to the end, every member throws SQLFeatureNotSupportedException. This includes
	 * generic object reads, numeric and stream getters, cursor moves other than next(), and all
	 * update methods. Callers must read columns as strings or timestamps and convert them
	 * themselves.
	 */
	public <T> T getObject(String a0, Class<T> a1) throws SQLException { throw unsupported(); }
	public <T> T getObject(int a0, Class<T> a1) throws SQLException { throw unsupported(); }
	public Object getObject(String a0) throws SQLException { throw unsupported(); }
	public Object getObject(String a0, java.util.Map<String, Class<?>> a1) throws SQLException { throw unsupported(); }
	public Object getObject(int a0) throws SQLException { throw unsupported(); }
	public Object getObject(int a0, java.util.Map<String, Class<?>> a1) throws SQLException { throw unsupported(); }
	public String getCursorName() throws SQLException { throw unsupported(); }
	public String getNString(String a0) throws SQLException { throw unsupported(); }
	public String getNString(int a0) throws SQLException { throw unsupported(); }
	public boolean absolute(int a0) throws SQLException { throw unsupported(); }
	public boolean first() throws SQLException { throw unsupported(); }
	public boolean getBoolean(String a0) throws SQLException { throw unsupported(); }
	public boolean getBoolean(int a0) throws SQLException { throw unsupported(); }
	public boolean isAfterLast() throws SQLException { throw unsupported(); }
	public boolean isBeforeFirst() throws SQLException { throw unsupported(); }
	public boolean isFirst() throws SQLException { throw unsupported(); }
	public boolean isLast() throws SQLException { throw unsupported(); }
	public boolean last() throws SQLException { throw unsupported(); }
	public boolean previous() throws SQLException { throw unsupported(); }
	public boolean relative(int a0) throws SQLException { throw unsupported(); }
	public boolean rowDeleted() throws SQLException { throw unsupported(); }
	public boolean rowInserted() throws SQLException { throw unsupported(); }
	public boolean rowUpdated() throws SQLException { throw unsupported(); }
	public byte getByte(String a0) throws SQLException { throw unsupported(); }
	public byte getByte(int a0) throws SQLException { throw unsupported(); }
	public byte[] getBytes(String a0) throws SQLException { throw unsupported(); }
	public byte[] getBytes(int a0) throws SQLException { throw unsupported(); }
	public double getDouble(String a0) throws SQLException { throw unsupported(); }
	public double getDouble(int a0) throws SQLException { throw unsupported(); }
	public float getFloat(String a0) throws SQLException { throw unsupported(); }
	public float getFloat(int a0) throws SQLException { throw unsupported(); }
	public int getConcurrency() throws SQLException { throw unsupported(); }
	public int getFetchDirection() throws SQLException { throw unsupported(); }
	public int getFetchSize() throws SQLException { throw unsupported(); }
	public int getHoldability() throws SQLException { throw unsupported(); }
	public int getInt(String a0) throws SQLException { throw unsupported(); }
	public int getInt(int a0) throws SQLException { throw unsupported(); }
	/**
	 * This throws even though the cursor index is known. Callers that need a row count must count
	 * the next() calls that return true.
	 */
	public int getRow() throws SQLException { throw unsupported(); }
	public int getType() throws SQLException { throw unsupported(); }
	public java.io.InputStream getAsciiStream(String a0) throws SQLException { throw unsupported(); }
	public java.io.InputStream getAsciiStream(int a0) throws SQLException { throw unsupported(); }
	public java.io.InputStream getBinaryStream(String a0) throws SQLException { throw unsupported(); }
	public java.io.InputStream getBinaryStream(int a0) throws SQLException { throw unsupported(); }
	public java.io.InputStream getUnicodeStream(String a0) throws SQLException { throw unsupported(); }
	public java.io.InputStream getUnicodeStream(int a0) throws SQLException { throw unsupported(); }
	public java.io.Reader getCharacterStream(String a0) throws SQLException { throw unsupported(); }
	public java.io.Reader getCharacterStream(int a0) throws SQLException { throw unsupported(); }
	public java.io.Reader getNCharacterStream(String a0) throws SQLException { throw unsupported(); }
	public java.io.Reader getNCharacterStream(int a0) throws SQLException { throw unsupported(); }
	public java.math.BigDecimal getBigDecimal(String a0) throws SQLException { throw unsupported(); }
	public java.math.BigDecimal getBigDecimal(String a0, int a1) throws SQLException { throw unsupported(); }
	public java.math.BigDecimal getBigDecimal(int a0) throws SQLException { throw unsupported(); }
	public java.math.BigDecimal getBigDecimal(int a0, int a1) throws SQLException { throw unsupported(); }
	public java.net.URL getURL(String a0) throws SQLException { throw unsupported(); }
	public java.net.URL getURL(int a0) throws SQLException { throw unsupported(); }
	public java.sql.Array getArray(String a0) throws SQLException { throw unsupported(); }
	public java.sql.Array getArray(int a0) throws SQLException { throw unsupported(); }
	public java.sql.Blob getBlob(String a0) throws SQLException { throw unsupported(); }
	public java.sql.Blob getBlob(int a0) throws SQLException { throw unsupported(); }
	public java.sql.Clob getClob(String a0) throws SQLException { throw unsupported(); }
	public java.sql.Clob getClob(int a0) throws SQLException { throw unsupported(); }
	public java.sql.Date getDate(String a0) throws SQLException { throw unsupported(); }
	public java.sql.Date getDate(String a0, java.util.Calendar a1) throws SQLException { throw unsupported(); }
	public java.sql.Date getDate(int a0) throws SQLException { throw unsupported(); }
	public java.sql.Date getDate(int a0, java.util.Calendar a1) throws SQLException { throw unsupported(); }
	public java.sql.NClob getNClob(String a0) throws SQLException { throw unsupported(); }
	public java.sql.NClob getNClob(int a0) throws SQLException { throw unsupported(); }
	public java.sql.Ref getRef(String a0) throws SQLException { throw unsupported(); }
	public java.sql.Ref getRef(int a0) throws SQLException { throw unsupported(); }
	/**
	 * Metadata is not available, so column names cannot be found from here. A caller must already
	 * know the keys that the backup rows use.
	 */
	public java.sql.ResultSetMetaData getMetaData() throws SQLException { throw unsupported(); }
	public java.sql.RowId getRowId(String a0) throws SQLException { throw unsupported(); }
	public java.sql.RowId getRowId(int a0) throws SQLException { throw unsupported(); }
	/**
	 * The warning methods throw as well. Code that calls getWarnings or clearWarnings as a routine
	 * step must catch this exception when reading a restored set.
	 */
	public java.sql.SQLWarning getWarnings() throws SQLException { throw unsupported(); }
	public java.sql.SQLXML getSQLXML(String a0) throws SQLException { throw unsupported(); }
	public java.sql.SQLXML getSQLXML(int a0) throws SQLException { throw unsupported(); }
	/**
	 * No Statement exists behind a restored set, so none can be returned.
	 */
	public java.sql.Statement getStatement() throws SQLException { throw unsupported(); }
	public java.sql.Time getTime(String a0) throws SQLException { throw unsupported(); }
	public java.sql.Time getTime(String a0, java.util.Calendar a1) throws SQLException { throw unsupported(); }
	public java.sql.Time getTime(int a0) throws SQLException { throw unsupported(); }
	public java.sql.Time getTime(int a0, java.util.Calendar a1) throws SQLException { throw unsupported(); }
	public java.sql.Timestamp getTimestamp(String a0, java.util.Calendar a1) throws SQLException { throw unsupported(); }
	public java.sql.Timestamp getTimestamp(int a0, java.util.Calendar a1) throws SQLException { throw unsupported(); }
	public long getLong(String a0) throws SQLException { throw unsupported(); }
	public long getLong(int a0) throws SQLException { throw unsupported(); }
	public short getShort(String a0) throws SQLException { throw unsupported(); }
	public short getShort(int a0) throws SQLException { throw unsupported(); }
	public void afterLast() throws SQLException { throw unsupported(); }
	public void beforeFirst() throws SQLException { throw unsupported(); }
	public void cancelRowUpdates() throws SQLException { throw unsupported(); }
	public void clearWarnings() throws SQLException { throw unsupported(); }
	public void deleteRow() throws SQLException { throw unsupported(); }
	public void insertRow() throws SQLException { throw unsupported(); }
	public void moveToCurrentRow() throws SQLException { throw unsupported(); }
	public void moveToInsertRow() throws SQLException { throw unsupported(); }
	public void refreshRow() throws SQLException { throw unsupported(); }
	public void setFetchDirection(int a0) throws SQLException { throw unsupported(); }
	public void setFetchSize(int a0) throws SQLException { throw unsupported(); }
	public void updateArray(String a0, java.sql.Array a1) throws SQLException { throw unsupported(); }
	public void updateArray(int a0, java.sql.Array a1) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(String a0, java.io.InputStream a1) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(String a0, java.io.InputStream a1, int a2) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(String a0, java.io.InputStream a1, long a2) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(int a0, java.io.InputStream a1) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(int a0, java.io.InputStream a1, int a2) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(int a0, java.io.InputStream a1, long a2) throws SQLException { throw unsupported(); }
	public void updateBigDecimal(String a0, java.math.BigDecimal a1) throws SQLException { throw unsupported(); }
	public void updateBigDecimal(int a0, java.math.BigDecimal a1) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(String a0, java.io.InputStream a1) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(String a0, java.io.InputStream a1, int a2) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(String a0, java.io.InputStream a1, long a2) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(int a0, java.io.InputStream a1) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(int a0, java.io.InputStream a1, int a2) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(int a0, java.io.InputStream a1, long a2) throws SQLException { throw unsupported(); }
	public void updateBlob(String a0, java.io.InputStream a1) throws SQLException { throw unsupported(); }
	public void updateBlob(String a0, java.io.InputStream a1, long a2) throws SQLException { throw unsupported(); }
	public void updateBlob(String a0, java.sql.Blob a1) throws SQLException { throw unsupported(); }
	public void updateBlob(int a0, java.io.InputStream a1) throws SQLException { throw unsupported(); }
	public void updateBlob(int a0, java.io.InputStream a1, long a2) throws SQLException { throw unsupported(); }
	public void updateBlob(int a0, java.sql.Blob a1) throws SQLException { throw unsupported(); }
	public void updateBoolean(String a0, boolean a1) throws SQLException { throw unsupported(); }
	public void updateBoolean(int a0, boolean a1) throws SQLException { throw unsupported(); }
	public void updateByte(String a0, byte a1) throws SQLException { throw unsupported(); }
	public void updateByte(int a0, byte a1) throws SQLException { throw unsupported(); }
	public void updateBytes(String a0, byte[] a1) throws SQLException { throw unsupported(); }
	public void updateBytes(int a0, byte[] a1) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(String a0, java.io.Reader a1) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(String a0, java.io.Reader a1, int a2) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(int a0, java.io.Reader a1) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(int a0, java.io.Reader a1, int a2) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateClob(String a0, java.io.Reader a1) throws SQLException { throw unsupported(); }
	public void updateClob(String a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateClob(String a0, java.sql.Clob a1) throws SQLException { throw unsupported(); }
	public void updateClob(int a0, java.io.Reader a1) throws SQLException { throw unsupported(); }
	public void updateClob(int a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateClob(int a0, java.sql.Clob a1) throws SQLException { throw unsupported(); }
	public void updateDate(String a0, java.sql.Date a1) throws SQLException { throw unsupported(); }
	public void updateDate(int a0, java.sql.Date a1) throws SQLException { throw unsupported(); }
	public void updateDouble(String a0, double a1) throws SQLException { throw unsupported(); }
	public void updateDouble(int a0, double a1) throws SQLException { throw unsupported(); }
	public void updateFloat(String a0, float a1) throws SQLException { throw unsupported(); }
	public void updateFloat(int a0, float a1) throws SQLException { throw unsupported(); }
	public void updateInt(String a0, int a1) throws SQLException { throw unsupported(); }
	public void updateInt(int a0, int a1) throws SQLException { throw unsupported(); }
	public void updateLong(String a0, long a1) throws SQLException { throw unsupported(); }
	public void updateLong(int a0, long a1) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(String a0, java.io.Reader a1) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(int a0, java.io.Reader a1) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateNClob(String a0, java.io.Reader a1) throws SQLException { throw unsupported(); }
	public void updateNClob(String a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateNClob(String a0, java.sql.NClob a1) throws SQLException { throw unsupported(); }
	public void updateNClob(int a0, java.io.Reader a1) throws SQLException { throw unsupported(); }
	public void updateNClob(int a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateNClob(int a0, java.sql.NClob a1) throws SQLException { throw unsupported(); }
	public void updateNString(String a0, String a1) throws SQLException { throw unsupported(); }
	public void updateNString(int a0, String a1) throws SQLException { throw unsupported(); }
	public void updateNull(String a0) throws SQLException { throw unsupported(); }
	public void updateNull(int a0) throws SQLException { throw unsupported(); }
	public void updateObject(String a0, Object a1) throws SQLException { throw unsupported(); }
	public void updateObject(String a0, Object a1, int a2) throws SQLException { throw unsupported(); }
	public void updateObject(int a0, Object a1) throws SQLException { throw unsupported(); }
	public void updateObject(int a0, Object a1, int a2) throws SQLException { throw unsupported(); }
	public void updateRef(String a0, java.sql.Ref a1) throws SQLException { throw unsupported(); }
	public void updateRef(int a0, java.sql.Ref a1) throws SQLException { throw unsupported(); }
	public void updateRow() throws SQLException { throw unsupported(); }
	public void updateRowId(String a0, java.sql.RowId a1) throws SQLException { throw unsupported(); }
	public void updateRowId(int a0, java.sql.RowId a1) throws SQLException { throw unsupported(); }
	public void updateSQLXML(String a0, java.sql.SQLXML a1) throws SQLException { throw unsupported(); }
	public void updateSQLXML(int a0, java.sql.SQLXML a1) throws SQLException { throw unsupported(); }
	public void updateShort(String a0, short a1) throws SQLException { throw unsupported(); }
	public void updateShort(int a0, short a1) throws SQLException { throw unsupported(); }
	public void updateString(String a0, String a1) throws SQLException { throw unsupported(); }
	public void updateString(int a0, String a1) throws SQLException { throw unsupported(); }
	public void updateTime(String a0, java.sql.Time a1) throws SQLException { throw unsupported(); }
	public void updateTime(int a0, java.sql.Time a1) throws SQLException { throw unsupported(); }
	public void updateTimestamp(String a0, java.sql.Timestamp a1) throws SQLException { throw unsupported(); }
	public void updateTimestamp(int a0, java.sql.Timestamp a1) throws SQLException { throw unsupported(); }
	/**
	 * Reading by column index is not supported. The rows are json-simple objects, which are hash
	 * maps with no column order, so only the by-name getString above works.
	 */
	public String getString(int a0) throws SQLException { throw unsupported(); }
	/**
	 * As with getString, only the by-name getTimestamp parses values. This index form throws.
	 */
	public Timestamp getTimestamp(int a0) throws SQLException { throw unsupported(); }
	/**
	 * This throws, so there is no way to turn a name into an index. Code that calls findColumn
	 * before reading by index cannot use this set.
	 */
	public int findColumn(String a0) throws SQLException { throw unsupported(); }
}
