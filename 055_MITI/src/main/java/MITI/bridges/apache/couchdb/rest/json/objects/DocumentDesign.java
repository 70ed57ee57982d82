package MITI.bridges.apache.couchdb.rest.json.objects;

import java.util.Map;

/** A row of a CouchDB _all_docs answer: the document's id and, when asked for, the document. */
public class DocumentDesign {
	public String id;
	public Map doc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Map getDoc() {
		return doc;
	}

	public void setDoc(Map doc) {
		this.doc = doc;
	}
}
