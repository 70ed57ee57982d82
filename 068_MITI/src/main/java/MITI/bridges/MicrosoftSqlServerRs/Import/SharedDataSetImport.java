/*
 * Builds a separate store model from a shared data set root. The model has one "Schema" connection
 * package and a MIRDataSet for each DataSet element of the root. The query's CommandText becomes
 * the data set's operation. Each Field becomes a data attribute typed from rd:TypeName, whose
 * operation is the field's Value or else its DataField.
 */
package MITI.bridges.MicrosoftSqlServerRs.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.dom.MIRDOMElement;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

/**
 * A shared data set file (.rsd) as a model of its own: a "Schema" package holding the data set with a column per
 * field, its query as the data set's operation; a field's data field or expression is its column's operation.
 */
public class SharedDataSetImport
{
	private final MIRLogger logger;
	private final MIRDataTypeConverter converter;
	private final DataSourcesManager dataSourcesManager;

	public SharedDataSetImport(MIRLogger logger, MIRDataTypeConverter converter, DataSourcesManager dataSourcesManager)
	{
		this.logger = logger;
		this.converter = converter;
		this.dataSourcesManager = dataSourcesManager;
	}

	public MIRStoreModel importDataSet(MIRDOMElement root, String name)
	{
		MIRStoreModel model = new MIRStoreModel();
		model.setName(name);
		model.setNativeType("Shared DataSet");
		model.setStoreType((byte)5);
		model.setSystemType("MICROSOFT SQL SERVER");
		MIRConnectionPackage schema = new MIRConnectionPackage();
		schema.setName("");
		schema.setNativeType("Schema");
		model.addDataPackage(schema);
		for (MIRDOMElement dataSet : root.getElements("DataSet"))
		{
			MIRDataSet mirDataSet = new MIRDataSet();
			// A data set without a Name takes the model's name.
			mirDataSet.setName(dataSet.getAttribute("Name").isEmpty() ? name : dataSet.getAttribute("Name"));
			mirDataSet.setNativeType("DataSet");
			schema.addNamespaceElementUniqueName(mirDataSet);
			MIRDOMElement query = dataSet.getFirstElement("Query");
			// The classifier map gets an operation only when the query has non-empty command text.
			if (query != null && !query.getFirstElementValue("CommandText").isEmpty())
			{
				MIRBridgeLib.getDestinationOfClassifierMap(mirDataSet, true).setOperation(query.getFirstElementValue("CommandText"));
			}
			MIRDOMElement fields = dataSet.getFirstElement("Fields");
			if (fields == null)
			{
				// A data set without Fields keeps only its query operation.
				continue;
			}
			// Column positions start at 1, so the first field is at position 1.
			short position = 1;
			for (MIRDOMElement field : fields.getElements("Field"))
			{
				MIRDataAttribute attribute = new MIRDataAttribute();
				attribute.setName(field.getAttribute("Name"));
				attribute.setNativeType("DataSetField");
				attribute.setPosition(position++);
				String typeName = field.getFirstElementValue("rd:TypeName");
				// An empty or missing type name gives the model's undefined base type through
				// Util.getType.
				attribute.addType(Util.getType(model, typeName));
				mirDataSet.addFeature(attribute);
				String value = field.getFirstElementValue("Value");
				String dataField = field.getFirstElementValue("DataField");
				// Value wins over DataField. A calculated field such as "=Fields!Price.Value*2"
				// keeps its expression, and a plain field keeps its column name, such as "Price".
				MIRBridgeLib.getDestinationOfFeatureMap(attribute, true).setOperation(!value.isEmpty() ? value : dataField);
			}
		}
		return model;
	}
}
