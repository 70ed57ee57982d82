/*
 * Reads the rows of one table from a server data source's extract, for data-quality sampling.
 * connect opens a server connection. open finds the data source by name, downloads its extract to
 * the temp directory and runs SELECT * on the table through the Hyper API, returning an
 * ObjectMetadata whose cursor is that Result. The anonymous reader then serves rows and headers
 * from the cursor, getDataSampler builds a sampler from the headers, and close releases the
 * Result.
 */
package MITI.bridges.Tableau.Import.extract;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.dataquality.DataSampler;
import MITI.bridges.dataquality.ObjectMetadata;
import MITI.bridges.javabridgeinterface.DataQualityQueryOptions;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.util.log.MIRLogger;

import com.tableau.hyperapi.Connection;
import com.tableau.hyperapi.Result;
import com.tableau.hyperapi.ResultSchema;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Reads the rows of a table of a server data source's extract: the path names the data source
 * (its last but one part) and the table (its last part); the extract is downloaded and read with
 * the Hyper API.
 */
class DataQualityTableauExtractImport implements DataQualityImport {
	private final String server, site, user, password;
	private final File tempDirectory;

	DataQualityTableauExtractImport(String server, String site, String user, String password, File tempDirectory) {
		this.server = server;
		this.site = site;
		this.user = user;
		this.password = password;
		this.tempDirectory = tempDirectory;
	}

	@Override
	public Object connect() throws MIRException {
		// The returned object is the connection that open later casts back to
		// TableauServerConnectionBase.
		return TableauServerConnectionBase.getConnection(server, site, user, password, false, new BackupStorage(null, false, MIRLogger.getLogger()));
	}

	/**
	 * Nothing is released here; the Result of each open is released by close instead.
	 */
	@Override
	public void disconnect(Object connection) {
	}

	@Override
	public ObjectMetadata open(String[] path, String nativeType, Object connection, long rowLimit, String query,
			DataQualityQueryOptions.DataQualityQueryType queryType) throws MIRException {
		// With a one-part path, the same part names both the data source and the table. For
		// example, {"Sales","Orders"} gives data source Sales and table Orders, while {"Orders"}
		// gives Orders for both.
		String dataSource = path.length > 1 ? path[path.length - 2] : path[0];
		String table = path[path.length - 1];
		TableauServerConnectionBase server = (TableauServerConnectionBase) connection;
		// The first data source whose name matches exactly is used. If none matches, the loop ends
		// and the exception below names the data source that was not found.
		for (TableauBrowseDatasource ds : MIRTableauExtractImport.queryDataSources(server)) {
			if (ds.getName().equals(dataSource)) {
				// A MIRException from the download passes through unchanged; any other exception
				// is wrapped, so callers see a single exception type.
				try {
					server.downloadDatasource(ds, tempDirectory, 1, MIRTableauImport.TableauInputType.Dataextract);
				} catch (MIRException e) {
					throw e;
				} catch (Exception e) {
					throw new MIRException(e);
				}
				File extract = new File(ds.getFile());
				Connection hyper = new Connection(extract);
				// The table is quoted as an identifier in the Extract schema, with each embedded
				// double quote doubled: a table named a"b is queried as "a""b".
				Result result = hyper.executeQuery("SELECT * FROM \"Extract\".\"" + table.replace("\"", "\"\"") + "\"");
				return new ObjectMetadata(result, extract.lastModified(), 0, extract.length(), new ObjectMetadata.DqTabularReader() {
					@Override
					public String[] read(String[] path, Object cursor) {
						Result rows = (Result) cursor;
						// Returns null once nextRow reports no more rows, which ends the caller's
						// reading.
						if (!rows.nextRow()) {
							return null;
						}
						List<ResultSchema.Column> columns = rows.getSchema().getColumns();
						String[] values = new String[columns.size()];
						for (int i = 0; i < values.length; i++) {
							// Each value is turned into text according to its column's type.
							values[i] = MIRTableauExtractImport.getString(rows, i, columns.get(i).getType());
						}
						return values;
					}

					@Override
					public String[] getHeaders(String[] path, Object cursor) {
						return headers((Result) cursor);
					}

					@Override
					public long getCountAll(String[] path, Object connection, Object cursor) {
						// No row count is computed; every table gives -1.
						return -1;
					}
				});
			}
		}
		throw new MIRException(MBI_TABLEAU.WRN_EXTRACT_DP_CANNOT_FIND_DATASOURCE.getMessage(dataSource));
	}

	/**
	 * Column names come in schema order, the same order that read fills values in, so header i
	 * labels value i.
	 */
	private static String[] headers(Result result) {
		List<ResultSchema.Column> columns = result.getSchema().getColumns();
		String[] headers = new String[columns.size()];
		for (int i = 0; i < headers.length; i++) {
			headers[i] = columns.get(i).getName();
		}
		return headers;
	}

	@Override
	public void close(String[] path, Object cursor) {
		((Result) cursor).close();
	}

	@Override
	public DataSampler getDataSampler(String[] path, Object connection, Object cursor, long limit, String query) {
		// The sampler's headers come from the schema of the cursor that open returned.
		return new TabularDataSampler((int) limit, new Date(), headers((Result) cursor));
	}
}
