/*
 * Holds the rows of an _all_docs answer, starting as an empty list until setRows is called.
 */
package MITI.bridges.apache.couchdb.rest.json.objects;

import java.util.ArrayList;

/** A CouchDB _all_docs answer: its rows. */
public class DatabaseAllDocuments {
	private ArrayList<DocumentDesign> rows = new ArrayList<>();

	public ArrayList<DocumentDesign> getRows() {
		return rows;
	}

	public void setRows(ArrayList<DocumentDesign> rows) {
		this.rows = rows;
	}
}
