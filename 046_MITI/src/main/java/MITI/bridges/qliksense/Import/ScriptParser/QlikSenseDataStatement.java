package MITI.bridges.qliksense.Import.ScriptParser;

import java.util.ArrayList;
import java.util.List;

/** What a LOAD and a SQL SELECT share: the table they make, their prefix and qualified fields. */
public class QlikSenseDataStatement extends QlikSenseStatement {
	public String datasetName = "";
	public boolean semantic;
	public boolean mapping;
	public String loadPrefix = "";
	public List<String> qualifyFields = new ArrayList<String>();
	public List<String> unQualifyFields = new ArrayList<String>();
	private FieldsFound fieldsFound;

	public QlikSenseDataStatement(STATEMENT_TYPE type) {
		super(type);
	}

	public void setFieldsFound(String text) {
		fieldsFound = FieldsFound.parse(text);
	}

	public FieldsFound getFieldsFound() {
		return fieldsFound;
	}
}
