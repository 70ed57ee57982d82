/*
 * Turns one XSD file, read with Apache XmlSchema, into an MIR model with one design package named
 * by the target namespace and one data package named by the file. importXmlSchemaModel makes a
 * class per top-level element, then addFeatures walks each complex type's content, adding an
 * attribute for every child element and XML attribute in order. A complex child type becomes a
 * class through complexClass, which records each type before filling it, so shared and
 * self-referencing types give one class. Simple types go through simpleType, which caches base and
 * derived types by name. importXmlSchemaModel sets the model and design package fields before any
 * helper uses them.
 */
package MITI.bridges.W3cXmlSchema.Import;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaAttributeOrGroupRef;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexContentExtension;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaContent;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaGroupParticle;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.xml.sax.InputSource;

import MITI.MIRException;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

/**
 * Imports an XML schema file as a model: a class for each top-level element, holding an
 * attribute for each child element and XML attribute of its type (an element of a simple type
 * holds one attribute, value, of that type); a complex child type becomes
 * a class of its own, reached through a class type; simple types become base and derived types.
 */
public class XmlSchemaModelImport {
	/**
	 * Names in this namespace are built-in types and become base types, never derived ones.
	 */
	private static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

	private final File xsdFile;
	private final MIRMetadataOrigin metadataOrigin;
	private MIRStoreModel model;
	private MIRDesignPackage designPackage;
	/**
	 * Keyed by local name for base types and by "derived:" plus the name for derived types, so a
	 * derived type and a base type of the same name stay apart.
	 */
	private final Map<String, MIRType> simpleTypes = new HashMap<String, MIRType>();
	/**
	 * Keyed by the identity of the parsed type object; it maps each complex type to its class,
	 * which is either the first top-level element's class or the one complexClass made.
	 */
	private final Map<XmlSchemaComplexType, MIRClass> complexTypes = new IdentityHashMap<XmlSchemaComplexType, MIRClass>();

	/** The last flag is false for the one caller there is, the WSDL import. */
	public XmlSchemaModelImport(File xsdFile, MIRMetadataOrigin metadataOrigin, boolean unused) {
		this.xsdFile = xsdFile;
		this.metadataOrigin = metadataOrigin;
	}

	/**
	 * The type maps are fields and are not cleared here, so a second call reuses types registered
	 * during the first.
	 */
	public MIRStoreModel importXmlSchemaModel() throws MIRException {
		XmlSchema schema;
		try (InputStream in = Files.newInputStream(xsdFile.toPath())) {
			InputSource source = new InputSource(in);
			// The system id gives the reader a base location, so relative schemaLocation includes
			// and imports resolve from the file's folder.
			source.setSystemId(xsdFile.toURI().toString());
			schema = new XmlSchemaCollection().read(source);
		} catch (IOException | RuntimeException e) {
			throw new MIRException(e);
		}

		model = new MIRStoreModel();
		model.setName(xsdFile.getName());
		metadataOrigin.setSource(xsdFile.getPath());
		metadataOrigin.setFormatVersion("XSD");
		model.addMetadataOrigin(metadataOrigin);
		designPackage = new MIRDesignPackage();
		String targetNamespace = schema.getTargetNamespace();
		// Example: an orders.xsd without a targetNamespace names the design package orders.xsd.
		designPackage.setName(targetNamespace == null || targetNamespace.isEmpty() ? xsdFile.getName() : targetNamespace);
		model.addDesignPackage(designPackage);
		MIRDataPackage dataPackage = new MIRDataPackage();
		dataPackage.setName(xsdFile.getName());
		model.addDataPackage(dataPackage);

		for (XmlSchemaElement element : schema.getElements().values()) {
			MIRClass mirClass = new MIRClass();
			mirClass.setName(element.getName());
			mirClass.setNativeType("element");
			designPackage.addNamespaceElement(mirClass);
			XmlSchemaType type = element.getSchemaType();
			if (type instanceof XmlSchemaComplexType) {
				// Registered before addFeatures, so a child element of this same type, even inside
				// the type itself, points back to this class. putIfAbsent keeps the first element
				// when two top-level elements share a type.
				complexTypes.putIfAbsent((XmlSchemaComplexType) type, mirClass);
				addFeatures(mirClass, (XmlSchemaComplexType) type);
			} else {
				// A simple-typed top-level element gets one required attribute, value, with
				// whatever type simpleType gives, possibly none.
				addAttribute(mirClass, "value", simpleType(type, element.getSchemaTypeName()), false);
			}
		}
		return model;
	}

	private void addFeatures(MIRClass mirClass, XmlSchemaComplexType type) {
		// Only complex content extensions are followed; any other type contributes just its own
		// particle and attributes.
		XmlSchemaContent content = type.getContentModel() == null ? null : type.getContentModel().getContent();
		if (content instanceof XmlSchemaComplexContentExtension) {
			XmlSchemaComplexContentExtension extension = (XmlSchemaComplexContentExtension) content;
			// The base is looked up in the schema that holds this type, and its features come
			// first, so inherited attributes take the lower positions. A base that is not found
			// there or is not complex adds nothing.
			XmlSchemaType base = type.getParent().getTypeByName(extension.getBaseTypeName());
			if (base instanceof XmlSchemaComplexType) {
				addFeatures(mirClass, (XmlSchemaComplexType) base);
			}
			addParticle(mirClass, extension.getParticle());
			addAttributes(mirClass, extension.getAttributes());
		}
		addParticle(mirClass, type.getParticle());
		addAttributes(mirClass, type.getAttributes());
	}

	private void addParticle(MIRClass mirClass, XmlSchemaParticle particle) {
		// Elements of sequence, choice and all groups alike become attributes, nested groups are
		// walked in order, and any other particle adds nothing.
		if (particle instanceof XmlSchemaElement) {
			addElement(mirClass, (XmlSchemaElement) particle);
		} else if (particle instanceof XmlSchemaGroupParticle) {
			for (Object item : groupItems((XmlSchemaGroupParticle) particle)) {
				if (item instanceof XmlSchemaParticle) {
					addParticle(mirClass, (XmlSchemaParticle) item);
				}
			}
		}
	}

	private static List<?> groupItems(XmlSchemaGroupParticle group) {
		if (group instanceof org.apache.ws.commons.schema.XmlSchemaSequence) {
			return ((org.apache.ws.commons.schema.XmlSchemaSequence) group).getItems();
		} else if (group instanceof org.apache.ws.commons.schema.XmlSchemaChoice) {
			return ((org.apache.ws.commons.schema.XmlSchemaChoice) group).getItems();
		}
		// A group that is neither a sequence nor a choice is taken as an all group.
		return ((org.apache.ws.commons.schema.XmlSchemaAll) group).getItems();
	}

	private void addElement(MIRClass mirClass, XmlSchemaElement element) {
		// A reference takes the name and type of its target when that resolves, while minOccurs is
		// read from the referencing element, where the occurrence is declared. Example: a ref to
		// item with minOccurs 0 gives an optional attribute item.
		XmlSchemaElement target = element.isRef() && element.getRef().getTarget() != null ? element.getRef().getTarget() : element;
		XmlSchemaType type = target.getSchemaType();
		MIRType mirType;
		if (type instanceof XmlSchemaComplexType) {
			// Every child element gets its own class type, named after the class and linked to the
			// single class that complexClass returns.
			MIRClassType classType = new MIRClassType();
			MIRClass associated = complexClass((XmlSchemaComplexType) type, target.getName());
			classType.setName(associated.getName());
			classType.addAssociatedClass(associated);
			model.addType(classType);
			mirType = classType;
		} else {
			mirType = simpleType(type, target.getSchemaTypeName());
		}
		addAttribute(mirClass, target.getName(), mirType, element.getMinOccurs() == 0);
	}

	private void addAttributes(MIRClass mirClass, List<XmlSchemaAttributeOrGroupRef> attributes) {
		for (XmlSchemaAttributeOrGroupRef item : attributes) {
			if (item instanceof XmlSchemaAttribute) {
				XmlSchemaAttribute attribute = (XmlSchemaAttribute) item;
				// Optional unless use is required; attribute group references are skipped.
				addAttribute(mirClass, attribute.getName(), simpleType(attribute.getSchemaType(), attribute.getSchemaTypeName()),
						attribute.getUse() != org.apache.ws.commons.schema.XmlSchemaUse.REQUIRED);
			}
		}
	}

	private void addAttribute(MIRClass mirClass, String name, MIRType type, boolean optional) {
		MIRAttribute attribute = new MIRAttribute();
		attribute.setName(name);
		// The position is the count of features already in the class, so positions follow the
		// order of addition.
		attribute.setPosition(mirClass.getFeatureCount());
		attribute.setOptional(optional);
		mirClass.addFeature(attribute);
		// A null type, as for an element whose simple type has no name to resolve, leaves the
		// attribute untyped.
		if (type != null) {
			attribute.addType(type);
		}
	}

	/** The class of a complex type used below a top-level element, made once. */
	private MIRClass complexClass(XmlSchemaComplexType type, String elementName) {
		MIRClass mirClass = complexTypes.get(type);
		if (mirClass == null) {
			mirClass = new MIRClass();
			// An anonymous complex type is named after the element that holds it.
			mirClass.setName(type.getName() != null ? type.getName() : elementName);
			mirClass.setNativeType("complexType");
			designPackage.addNamespaceElement(mirClass);
			// Stored before addFeatures so that a recursive reference to this type returns this
			// class instead of recursing without end.
			complexTypes.put(type, mirClass);
			addFeatures(mirClass, type);
		}
		return mirClass;
	}

	/** A built-in type as a base type; a named or restricted simple type as a derived type of its base. */
	private MIRType simpleType(XmlSchemaType type, QName typeName) {
		// A derived type is made only for a simple type outside the XSD namespace whose content is
		// a restriction; list and union types fall through to the base-type branch.
		if (type instanceof XmlSchemaSimpleType && !XSD_NAMESPACE.equals(typeName == null ? null : typeName.getNamespaceURI())
				&& ((XmlSchemaSimpleType) type).getContent() instanceof XmlSchemaSimpleTypeRestriction) {
			XmlSchemaSimpleTypeRestriction restriction = (XmlSchemaSimpleTypeRestriction) ((XmlSchemaSimpleType) type).getContent();
			// An anonymous restriction is named after its base: an inline restriction of xs:string
			// gives the derived type string with base type string, and all such inline
			// restrictions share that derived type.
			String name = type.getName() != null ? type.getName() : restriction.getBaseTypeName().getLocalPart();
			MIRType derived = simpleTypes.get("derived:" + name);
			if (derived == null) {
				MIRDerivedType derivedType = new MIRDerivedType();
				derivedType.setName(name);
				derivedType.setDataType(restriction.getBaseTypeName().getLocalPart());
				model.addType(derivedType);
				// Passing a null type forces the base branch, so the base becomes a base type by
				// local name even when it is itself a user simple type.
				derivedType.addBaseType(simpleType(null, restriction.getBaseTypeName()));
				simpleTypes.put("derived:" + name, derivedType);
				derived = derivedType;
			}
			return derived;
		}
		// Without a type name, as for an inline list or union, no type is returned.
		if (typeName == null) {
			return null;
		}
		MIRType base = simpleTypes.get(typeName.getLocalPart());
		if (base == null) {
			base = new MIRBaseType();
			base.setName(typeName.getLocalPart());
			model.addType(base);
			simpleTypes.put(typeName.getLocalPart(), base);
		}
		return base;
	}
}
