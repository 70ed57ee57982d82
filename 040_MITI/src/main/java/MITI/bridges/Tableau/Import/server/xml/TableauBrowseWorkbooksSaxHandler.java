/*
 * Reads a workbook's XML and attaches its datasources to a given TableauBrowseWorkbook. Each
 * datasource element under workbook/datasources creates a TableauBrowseDatasource that is added to
 * the workbook. The attributes of its connection element become that datasource's connection and
 * repository URL. Parsing is cut off by throwing TableauSAXException when the datasources block
 * closes, so the rest of the document is never read.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TableauBrowseWorkbooksSaxHandler extends TableauServerHandlerBase<TableauBrowseWorkbook>
{
	private TableauServerHandlerProperty _datasources;
	private TableauServerHandlerProperty _datasourceName;
	private TableauServerHandlerProperty _connectionClass;
	private TableauBrowseWorkbook _currentWorkbook;
	private TableauBrowseDatasource _currentDatasource;
	
	/**
	 * Thrown here only to stop the parse, so a caller receives it when the datasources block ends
	 * rather than on a malformed document.
	 */
	public static class TableauSAXException extends SAXException
	{
		private static final long serialVersionUID = 3554701687191138198L;}

	public TableauBrowseWorkbooksSaxHandler(TableauBrowseWorkbook workbook)
	{
		_currentWorkbook = workbook;
		_datasources = new TableauServerHandlerProperty("workbook", "datasources");
		// getValue is read right after the start event, before any text arrives, so the "@name"
		// and "@class" entries take their values from the element's attributes.
		_datasourceName = new TableauServerHandlerProperty("workbook", "datasources", "datasource", "@name");
		_connectionClass = new TableauServerHandlerProperty("workbook", "datasources", "datasource", "connection", "@class");
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The result is ignored, because the property is matched here only so that its end can be
		// detected in endElementImpl.
		handleElement(qName, _datasources, attributes);
		if (handleElement(qName, _datasourceName, attributes)) {
			_currentDatasource = new TableauBrowseDatasource(_datasourceName.getValue());
			_currentWorkbook.addDatasources(_currentDatasource);
		}
		if (handleElement(qName, _connectionClass, attributes)) {
			// A connection element seen outside a datasource, or after that datasource has closed,
			// is ignored.
			if (_currentDatasource != null) {
				String filename = attributes.getValue("filename");
				String authentication = attributes.getValue("authentication");
				String dbName = attributes.getValue("dbname");
				String server = attributes.getValue("server");
				String odbcDsn = attributes.getValue("odbc-dsn"); 
				String odbcDriver = attributes.getValue("odbc-driver");
				String schema = attributes.getValue("schema");
				String tableName = attributes.getValue("tablename");
				String port = attributes.getValue("port");
				String service = attributes.getValue("service");
				String connectionData = attributes.getValue("connectionData");
				// Attributes missing from the element arrive as null, and the five empty strings
				// fill fields that this XML does not carry.
				TableauDataSourceConnection connection = new TableauDataSourceConnection(_connectionClass.getValue(), filename, authentication, dbName, schema, tableName, server, odbcDsn, odbcDriver, port, service, "", "", "", "", "", connectionData);
				// The database name also serves as the datasource's repository URL.
				_currentDatasource.setRepositoryUrl(dbName);
				_currentDatasource.setConnection(connection);
			}
		}
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) throws SAXException
	{
		// Ending the datasources element aborts SAX parsing by exception, since no later element
		// is needed.
		if (handleEndElement(qName, _datasources)) throw new TableauSAXException();
		if (handleEndElement(qName, _datasourceName)) {
			// Clearing the current datasource and resetting both properties lets the next
			// datasource element start fresh. It also keeps a stray connection from attaching to
			// the finished one.
			_currentDatasource = null;
			_datasourceName.reset();
			_connectionClass.reset();
		}
	}

	@Override
	public TableauBrowseWorkbook getResults()
	{
		// Returns the workbook passed to the constructor, now holding the parsed datasources.
		return _currentWorkbook;
	}
}
