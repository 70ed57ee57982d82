/*
 * Validator schema container that carries its own keyword options and hands its own class name and
 * the property class name to the generic Container.
 */
package MITI.bridges.mongodb.model;

import MITI.bridges.json.Import.model.Container;

public class ValidatorContainer extends Container<ValidatorContainer,ValidatorProperty>{
    public JsonValidatorMetadataOptions jsonValidatorMetadataOptions = new JsonValidatorMetadataOptions();
    public ValidatorContainer(String name, boolean isMultiLevel) {
        super(name, isMultiLevel, ValidatorContainer.class.getName(), ValidatorProperty.class.getName());
    }
}
