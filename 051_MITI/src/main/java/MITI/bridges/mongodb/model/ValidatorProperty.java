/*
 * Validator schema property with a field type and column name, carrying its own keyword options
 * for later transfer to the model.
 */
package MITI.bridges.mongodb.model;

import MITI.bridges.json.Import.metadata.DbType;
import MITI.bridges.json.Import.model.Property;

public class ValidatorProperty extends Property {
    public JsonValidatorMetadataOptions jsonValidatorMetadataOptions = new JsonValidatorMetadataOptions();
    public ValidatorProperty(DbType.FieldType type, String columnName) {
        super(type, columnName);
    }
}
