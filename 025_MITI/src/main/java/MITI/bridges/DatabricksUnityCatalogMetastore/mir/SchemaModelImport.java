package MITI.bridges.DatabricksUnityCatalogMetastore.mir;

import MITI.bridges.DatabricksUnityCatalogMetastore.common.IDownloadedItemEvent;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.BaseObject;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Column;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Schema;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Table;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the model of one schema from the tables that the REST client parses while it is
 * subscribed: a database schema package holding a class per table, with an attribute per column.
 */
public class SchemaModelImport implements IDownloadedItemEvent {
	private final MIRDataTypeConverter dataTypeConverter;
	private MIRStoreModel model;
	private MIRDatabaseSchema databaseSchema;

	public SchemaModelImport(MIRDataTypeConverter dataTypeConverter) {
		this.dataTypeConverter = dataTypeConverter;
	}

	/** The model of the schema, empty until the tables are read; its native id is CATALOG/SCHEMA. */
	public MIRStoreModel importModel(Schema schema, String serverName, String catalog) {
		model = new MIRStoreModel();
		model.setName(schema.getName());
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
		databaseSchema = new MIRDatabaseSchema();
		databaseSchema.setName(schema.getName());
		databaseSchema.setDescription(schema.getComment());
		databaseSchema.setNativeId(catalog + "." + schema.getName());
		model.addDataPackage(databaseSchema);
		return model;
	}

	/** A table becomes a class of the schema; other objects are kept in their lists and left out of the model. */
	@Override
	public <T extends BaseObject> boolean onObjectParsed(T object) {
		if (object instanceof Table) {
			importTable((Table) object);
		}
		return false;
	}

	private void importTable(Table table) {
		MIRClass mirClass = new MIRClass();
		mirClass.setName(table.getName());
		mirClass.setDescription(table.getComment());
		mirClass.setNativeType(table.getTableType());
		mirClass.setNativeId(table.getFullName());
		databaseSchema.addNamespaceElement(mirClass);
		List<Column> columns = new ArrayList<Column>(table.getColumns());
		columns.sort(Comparator.comparingLong(Column::getPosition));
		int position = 0;
		for (Column column : columns) {
			MIRAttribute attribute = new MIRAttribute();
			attribute.setName(column.getName());
			attribute.setDescription(column.getComment());
			attribute.setPosition(position++);
			attribute.setOptional(column.isNullable());
			String typeText = column.getTypeText() != null ? column.getTypeText() : column.getTypeName();
			MIRType type = dataTypeConverter.getImportType(column.getTypeName(), (int) column.getTypePrecision(), (int) column.getTypeScale(), typeText);
			model.addType(type);
			attribute.addType(type);
			mirClass.addFeature(attribute);
		}
	}

	@Override
	public void onObjectContentLoaded(String scope, String objectId, String content) {
	}

	/** Shares one type among the columns of the same type. */
	public void postProcess() {
		MIRTypeLib.factorizeTypes(model);
	}
}
