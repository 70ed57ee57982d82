package MITI.bridges.bridgelib;

import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRObject;

/** Helpers for relational models. */
public class MIRRelationalLib {
	/**
	 * The attribute of the referenced key that the foreign key's attribute stands for: the one its
	 * role name map gives, or else the key's attribute of the same name; null when there is none.
	 */
	public static MIRAttribute getParentAttribute(MIRAttribute attribute, MIRForeignKey foreignKey) {
		for (MIRObject map : foreignKey.getLinks("AssociationRoleNameMap")) {
			if (map.getLinks("DestinationAttribute").contains(attribute) && !map.getLinks("SourceAttribute").isEmpty()) {
				return (MIRAttribute) map.getLinks("SourceAttribute").get(0);
			}
		}
		if (foreignKey.getCandidateKey() != null) {
			for (MIRAttribute parent : foreignKey.getCandidateKey().getAttributes()) {
				if (parent.getName().equals(attribute.getName())) {
					return parent;
				}
			}
		}
		return null;
	}

	/** Gives the file of an external table the table's columns that it has not, as attributes. */
	public static void propagateExternalTableColumnsToFile(MIRClass table, MIRFlatTextFile file) {
		for (MIRFeature column : table.getFeatures()) {
			if (file.getFeature(column.getName()) == null) {
				MIRAttribute attribute = new MIRAttribute();
				attribute.setName(column.getName());
				attribute.setPosition(column.getPosition());
				if (column.getType() != null) {
					attribute.addType(column.getType());
				}
				file.addFeature(attribute);
			}
		}
	}
}
