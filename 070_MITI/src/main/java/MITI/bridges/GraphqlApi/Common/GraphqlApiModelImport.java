/*
 * Converts a parsed GraphQL Schema into a MIR store model. processModel walks the OBJECT types and
 * descends through each one's fields with processField, which maps the field's kind and dispatches
 * to processObject, processInterface, processUnion or processList; each of these recurses back
 * into processField. The shared currentClassStack holds the classes being expanded: its size gives
 * the depth for the embedding cutoff, and getTableFromCurrentStack finds repeated types to stop
 * cycles. Options are read from Environment in the constructor, so Environment.init must run
 * first, and CountingManager tallies what gets created.
 */
package MITI.bridges.GraphqlApi.Common;

import MITI.MIRException;
import MITI.bridges.GraphqlApi.Common.Schema.Field;
import MITI.bridges.GraphqlApi.Common.Schema.SubType;
import MITI.bridges.GraphqlApi.Common.Schema.Type;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.GraphqlApi.MBC_GRAPHQL;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDependency;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class GraphqlApiModelImport 
{
	private JavaBridge importBridge;
	private Environment environment;
	private CountingManager counting;
	
	/**
	 * Upper-cased GraphQL kinds named by -skip.types; processField returns no attribute for fields
	 * of these kinds.
	 */
	private static final TreeSet<String> SKIP_TYPES = new TreeSet<String>();
	/**
	 * Upper-cased top-level object names from -import.objects. When the set is empty, every OBJECT
	 * type is imported; otherwise only the listed ones are, compared case-insensitively.
	 */
	private static final TreeSet<String> IMPORT_OBJECTS = new TreeSet<String>();
	
	
	public GraphqlApiModelImport(JavaBridge importBridge)
	{
		this.importBridge = importBridge;
		this.environment = Environment.getInstance();
		
		// Values go through Integer.parseInt, so a non-numeric option throws NumberFormatException
		// from the constructor. Absent options leave the recursion and depth settings at 0 and the
		// element limit at 8,000,000.
		String recursiveLevel = environment.getMiscParamValue("-import.recursive.level");
		this.recursionSize = recursiveLevel == null ? 0 : Integer.parseInt(recursiveLevel);
		
		String embeddingLevel = environment.getMiscParamValue("-import.embedding.level");
		this.fixedDepthSize = embeddingLevel == null ? 0 : Integer.parseInt(embeddingLevel);
		
		String attributesLimit = environment.getMiscParamValue("-import.attributes.limit");
		this.counting = new CountingManager(attributesLimit == null ? 8_000_000 : Integer.parseInt(attributesLimit));
		
		String skipTypes = environment.getMiscParamValue("-skip.types");
		
		if(skipTypes != null)
		{
			// The list is split on single spaces, so "user order" yields USER and ORDER.
			for(String skipType : skipTypes.toUpperCase().split(" "))
			{
				SKIP_TYPES.add(skipType);
			}
		}
		
		String importObjects = environment.getMiscParamValue("-import.objects");
		
		if(importObjects != null)
		{
			for(String importObject : importObjects.toUpperCase().split(" "))
			{
				IMPORT_OBJECTS.add(importObject);
			}
		}
	}
	
	private MIRStoreModel model = null;
	private Schema schema = null;
	
	/**
	 * Sequence used to name classes "0", "1", and so on; it is reset after each top-level object,
	 * so names restart inside each object's package.
	 */
	private int classifierCounter = 0;
	/**
	 * Class-stack depth at which fields stop being expanded; 0 turns the cutoff off.
	 */
	private int fixedDepthSize = 0;
	
	public MIRStoreModel processModel(Schema schema) throws MIRException
	{
		this.schema = schema;
		
		model = createStoreModel(schema.getName(), schema.getFormat());
		
		// A single Types package and class collect one attribute per imported top-level object,
		// each typed by the class built for that object.
		MIRDesignPackage mirdp = Util.createDesignPackage("Types", null, null);
		model.addDesignPackage(mirdp);
		MIRClass mirc = Util.createClass("Types", null, null, null);
		mirdp.addNamespaceElement(mirc);
		
		for(Type type : schema.getTypes())
		{
			if(type.getKind().equals("OBJECT") && (IMPORT_OBJECTS.isEmpty() || IMPORT_OBJECTS.contains(type.getName().toUpperCase())) && !counting.isExceedsLimit())
			{
				MBC_GRAPHQL.MSG_PROCESSING_TYPE.log(new Object[]{"Object", type.getName()});
				
				MIRAttribute attribute = Util.createAttribute(type.getName(), null, null, type.getDescription());
				mirc.addFeature(attribute);
				
				// Each top-level object gets its own package, named after the type, which holds
				// every class created while descending from it.
				MIRDesignPackage mirdp1 = Util.createDesignPackage(type.getName(), null, null);
				mirdp.addNamespaceElementUniqueName(mirdp1);
				MIRClass mirc1 = processObject(mirdp1, type, type.getName());
				attribute.addType(Util.getClassType(model, mirc1, type.getName(), "Object"));
				
				// Resetting here keeps class names unique within one object package and leaves the
				// stack empty for the next object.
				classifierCounter = 0;
				currentClassStack.clear();
			}
	  	}
		printImportStatistics();
		return model;
	}
	
	/**
	 * Classes being expanded, outermost first. Each process method pushes its class before
	 * visiting children and removes it afterwards, so size() is the current nesting depth.
	 */
	private List<MIRClass> currentClassStack = new ArrayList<MIRClass>();
	/**
	 * Number of earlier occurrences of the same type allowed on the stack before a repeat is
	 * treated as a circular reference.
	 */
	private final int recursionSize;

	/**
	 * Scans from the outermost class and returns the match at position recursionSize among classes
	 * with this native type, or null. With recursionSize 0, a type already on the stack is cut off
	 * at once. With 1, the type is expanded a second time and cut off on its third visit, which
	 * references the inner copy.
	 */
	private MIRClass getTableFromCurrentStack(String nativeType)
	{
		int i = 0;
		for (MIRClass mirc : currentClassStack)
		{
			if (mirc.getNativeType().equals(nativeType))
			{
				if (i == recursionSize)
				{
					counting.recursionCounter++;
					return mirc;
				}
				i++;
			}
		}
	    return null;
	}
	
	/**
	 * Builds a class for an OBJECT type with one attribute per field via processField, which may
	 * recurse back here. Fields that processField refuses are dropped.
	 */
	private MIRClass processObject(MIRDesignPackage mirdp, Type type, String name) throws MIRException
	{
		MIRClass mirc = Util.createClass(Integer.toString(classifierCounter++), type.getName(), name, null);
		counting.objectCounter++;
		mirdp.addNamespaceElementUniqueName(mirc);
		
		currentClassStack.add(mirc);
		for(Field field : type.getFields().values())
		{
			MIRAttribute attribute = processField(mirdp, field.getName(), field.getDescription(), field.getType(), field.getDirectivesString());
			if(attribute != null)
			{
				mirc.addFeature(attribute);
				// Only at the top level (stack size 1), and only for fields that are not scalars
				// or enums, is the deepest path reached beneath the field logged and the tracker
				// reset.
				if(!attribute.getType().getNativeType().equals("Scalar") && !attribute.getType().getNativeType().equals("Enum") && currentClassStack.size() == 1)
				{
					if(deepestObjectLevel > 0)
					{
						printFieldStatistic(field.getName());
					}
				}
			}
		}
		currentClassStack.remove(mirc);
		return mirc;
	}

	/**
	 * Returns null when the field is refused. Otherwise it returns an attribute that is optional
	 * unless the GraphQL type is non-null, typed either by a derived scalar or enum type or by the
	 * class built for the nested type.
	 */
	private MIRAttribute processField(MIRDesignPackage mirdp, String name, String description, Schema.SubType subType, String directives) throws MIRException
	{
		// With -import.embedding.level 2, the fields of a top-level object (stack size 1) are
		// processed, but a nested object's fields see size 2 and return null, which leaves the
		// nested class empty.
		if((fixedDepthSize > 0 && currentClassStack.size() >= fixedDepthSize) || counting.isExceedsLimit())
		{
			return null;
		}
		MIRType type = null;
		MIRAttribute attribute = new MIRAttribute();
		attribute.setName(name);
		attribute.setDescription(description);
		attribute.setOptional(!subType.isNonNull());
		
		if(directives != null && !directives.isEmpty())
		{
			Util.addOptionalUdp(model, attribute, "Directives", directives, Constants.PROPERTY_USAGE_GRAPHQL);
		}
		
		if(!SKIP_TYPES.isEmpty() && SKIP_TYPES.contains(subType.getKind().toUpperCase()))
		{
			return null;
		}
		
		MIRClass dataClass = null;
		
		// The mapped native kind drives the switch. dataType is null when the schema defines no
		// type of that name, and the stack check is then skipped.
		String nativeType = GraphqlApiTypeMapper.getNativeType(subType.getKind());
		Type dataType = schema.getType(subType.getName());
		
		MIRClass mirc = dataType != null ? getTableFromCurrentStack(dataType.getName()) : null;
		if(mirc == null)
		{
			// Enums and scalars become derived data types looked up by name. Object, interface,
			// union and list kinds become nested classes, and any other kind gets the undefined
			// base type.
			switch (nativeType)
			{
		      	case "Enum":
		      		counting.enumCounter++;
		        	type = Util.getDerivedType(model, dataType.getName());
		        	break;
		      	case "Scalar":
		      		counting.scalarCounter++;
		        	type = Util.getDerivedType(model, dataType.getName());
		        	break;
		      	case "Object":
		        	dataClass = processObject(mirdp, dataType, name);
		        	break;
		      	case "Interface":
		        	dataClass = processInterface(mirdp, dataType, name);
		        	break;
		      	case "Union":
		        	dataClass = processUnion(mirdp, dataType, name);
		        	break;
		      	case "Array":
		        	dataClass = processList(mirdp, subType, name);
		        	break;
		      	default:
		        	type = MIRTypeLib.getUndefinedBaseType(model);
		        	break;
			}
		}
		else
		{
			// A repeat found on the stack reuses that ancestor's class instead of expanding it
			// again. The attribute gets the circular-dependency stereotype, and the path is
			// logged.
			dataClass = mirc;
			attribute.setStereotype(Constants.CIRCULAR_DEPENDENCY_LABEL);
			MBC_GRAPHQL.MSG_RECURSIVE_FIELD.log(new Object[]{
					currentClassStack.stream().map(MIRModelObject::getStereotype).collect(Collectors.joining("/")) + "/" + name,
					dataClass.getStereotype()});
		}
		     
		if(dataClass != null)
		{
			type = Util.getClassType(model, dataClass, dataClass.getNativeType(), null);
		}
		
		// Records the deepest nesting seen: the level is the stack size plus one for this field,
		// and the path joins the stereotypes on the stack with the field name.
		if(currentClassStack.size() + 1 > deepestObjectLevel)
		{
			deepestObjectLevel = currentClassStack.size() + 1;
	    	deepestObjectPath = currentClassStack.stream().map(MIRModelObject::getStereotype).collect(Collectors.joining("/")) + "/" + name;
		}
	    // The mapped kind overwrites the type's native type; processObject later reads it to tell
	    // scalars and enums apart from classes.
	    type.setNativeType(nativeType);
		attribute.addType(type);
	    return attribute;
	}
	
	/**
	 * A union becomes a class with one attribute per possible type, each built through
	 * processField and given the Unions native type.
	 */
	private MIRClass processUnion(MIRDesignPackage mirdp, Type type, String name) throws MIRException
	{
		MIRClass mirc = Util.createClass(Integer.toString(classifierCounter++), type.getName(), name, null);
		mirdp.addNamespaceElementUniqueName(mirc);
		counting.unionCounter++;

		currentClassStack.add(mirc);
		for(SubType possibleType : type.getPossibleTypes())
		{
			MIRAttribute attribute = processField(mirdp, possibleType.getName(), null, possibleType, null);
			if(attribute != null)
			{
				attribute.setNativeType(Constants.UNION_CHILD_LABEL);
				mirc.addFeature(attribute);
		  	}
		}
		currentClassStack.remove(mirc);
		return mirc;
	}
	
	/**
	 * An interface class holds its own fields, plus one Implements attribute per OBJECT
	 * implementation, each typed by a class built from that implementation.
	 */
	private MIRClass processInterface(MIRDesignPackage mirdp, Type type, String name) throws MIRException
	{
		MIRClass mirc = Util.createClass(Integer.toString(classifierCounter++), type.getName(), name, null);
		mirdp.addNamespaceElementUniqueName(mirc);
		counting.interfaceCounter++;
		
		currentClassStack.add(mirc);
		for(Field field : type.getFields().values())
		{
			MIRAttribute attribute = processField(mirdp, field.getName(), field.getDescription(), field.getType(), field.getDirectivesString());
			if(attribute != null)
			{
				mirc.addFeature(attribute);
			}
		}
		for(SubType possibleType : type.getPossibleTypes())
		{
			// Implementations that are not objects are skipped, as are all implementations once
			// the depth cutoff is reached, using the same depth test as processField.
			if(!possibleType.getKind().equals("OBJECT") || (fixedDepthSize > 0 && currentClassStack.size() >= fixedDepthSize) || counting.isExceedsLimit())
			{
				continue;
			}
			
			Type implementation = schema.getType(possibleType.getName());
			if(implementation == null)
			{
				continue;
			}
			
			MIRAttribute attribute = Util.createAttribute(implementation.getName(), Constants.INTERFACE_CHILD_LABEL, null, null);
			mirc.addFeature(attribute);
			MIRClass tableFromCurrentStack = getTableFromCurrentStack(implementation.getName());
			
			// An implementation already on the stack is referenced rather than expanded, as in
			// processField.
			if (tableFromCurrentStack == null)
			{
				tableFromCurrentStack = processInterfaceChild(mirdp, type, implementation, implementation.getName());
			}
			else
			{
				attribute.setStereotype(Constants.CIRCULAR_DEPENDENCY_LABEL);
				MBC_GRAPHQL.MSG_RECURSIVE_FIELD.log(new Object[]{
						currentClassStack.stream().map(MIRModelObject::getStereotype).collect(Collectors.joining("/")) + "/" + attribute.getName(),
						tableFromCurrentStack.getStereotype()});
			}
			
			if(tableFromCurrentStack != null)
			{
				if(currentClassStack.size() + 1 > deepestObjectLevel)
				{
					deepestObjectLevel = currentClassStack.size() + 1;
					deepestObjectPath = currentClassStack.stream().map(MIRModelObject::getStereotype).collect(Collectors.joining("/")) + "/" + attribute.getName();
				}
				attribute.addType(Util.getClassType(model, tableFromCurrentStack, implementation.getName(), "Object"));
			}
		}
		
		currentClassStack.remove(mirc);
		return mirc;
	}
	
	/**
	 * Leaves out fields the interface also declares with an equal type, since the interface class
	 * already carries them. A null interfaceType keeps every field.
	 */
	private MIRClass processInterfaceChild(MIRDesignPackage mirdp, Type interfaceType, Type objectType, String name) throws MIRException
	{
		MIRClass mirc = Util.createClass(Integer.toString(classifierCounter++), objectType.getName(), name, null);
		mirdp.addNamespaceElementUniqueName(mirc);
		counting.objectCounter++;
		
		currentClassStack.add(mirc);
		for(Field field : objectType.getFields().values())
		{
			if(interfaceType == null || interfaceType.getField(field.getName()) == null || !field.getType().equals(interfaceType.getField(field.getName()).getType()))
			{
				MIRAttribute attribute = processField(mirdp, field.getName(), field.getDescription(), field.getType(), field.getDirectivesString());
				if(attribute != null)
				{
					mirc.addFeature(attribute);
				}
			}
		}
		
		currentClassStack.remove(mirc);
		return mirc;
	}
	
	/**
	 * A list becomes a class named after its element type that holds a single nameless item
	 * attribute; nested lists recurse through processField into further list classes.
	 */
	private MIRClass processList(MIRDesignPackage mirdp, SubType listType, String name) throws MIRException
	{
		MIRClass mirc = Util.createClass(Integer.toString(classifierCounter++), buildArrayName(listType.getOfType()), name, null);
		mirdp.addNamespaceElementUniqueName(mirc);
		counting.arrayCounter++;
		
		currentClassStack.add(mirc);
		MIRAttribute attribute = processField(mirdp, Constants.NAMELESS_ARRAY_ITEM_NAME, null, listType.getOfType(), null);
		if(attribute != null)
		{
			mirc.addFeature(attribute);
		}
		
		currentClassStack.remove(mirc);
		return mirc;
	}
	
	/**
	 * Unwraps LIST kinds recursively. For [[String]], the outer list's element is a LIST of
	 * String, which gives "Array [Array [String]]".
	 */
	private String buildArrayName(SubType type) 
	{
		String itemName = null;
		if(type.getKind().equals("LIST"))
		{
			itemName = buildArrayName(type.getOfType());
		}
		else
		{
			itemName = type.getName();
		}
		
		return "Array [" + itemName + "]";
	}
	
	private MIRDesignPackage dependecies = null;
	private int dependenciesCounter = 0;
	
	private MIRDependency createDependency(MIRClass mirc, MIRClass mirc1)
	{
		if(dependecies == null)
		{
			dependecies = Util.createDesignPackage("Dependecies", null, null);
			model.addDesignPackage(dependecies);
		}
		MIRDependency dependency = new MIRDependency();
		dependency.setName(Integer.toString(dependenciesCounter++));
		dependency.addClientClass(mirc);
		dependency.addSupplierClass(mirc1);
		
		dependecies.addNamespaceElementUniqueName(dependency);
		return dependency;
	}
	
	/**
	 * Names the model after -model.name when that option is set, and after the schema otherwise.
	 * It then attaches a metadata origin with the format name, UTF-8 encoding and, unless
	 * -profile.off is given, the GraphQL schema profile.
	 */
	public MIRStoreModel createStoreModel(String schemaName, String formatName)
	{
		MIRStoreModel model = new MIRStoreModel();
		model.setName(environment.getModelName() == null ? schemaName : environment.getModelName());
		model.setNativeType(Constants.MODEL_NATIVE_TYPE);
		model.setSystemType("GraphQL Schema");
		model.setStoreType((byte) 2);	
		
		model.setCreationTime(MIRDate.NONE);
		model.setModificationTime(MIRDate.NONE);
		
		// set format
		if(model.getMetadataOrigin() == null) 
		{
			MIRMetadataOrigin origin = importBridge.generateMetadataOrigin();
			
			model.addMetadataOrigin(origin);
			origin.setFormatName(formatName);
			origin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
			if(!environment.getMiscParamValueBoolean("-profile.off"))
			{
				origin.setProfileId(ProfileIds.GRAPHQL__SCHEMA);
			}
		}
		
		return model;
	}
	
	/**
	 * Running maximum of nesting depth and its path, updated by processField and processInterface
	 * and reset by printFieldStatistic.
	 */
	private int deepestObjectLevel = 0;
	private String deepestObjectPath = "";
	
	private void printFieldStatistic(String fieldName)
	{
		MBC_GRAPHQL.DEBUG_MSG.log(new Object[]{"Field name: '" + fieldName + "', Maximum depth: '" + deepestObjectLevel + "', Path to the deepest object: '" + deepestObjectPath + "'."});
	    deepestObjectLevel = -1;
	    deepestObjectPath = "";
	}
	
	private void printImportStatistics()
	{
		if(counting != null)
		{
			MBC_GRAPHQL.DEBUG_MSG.log(new Object[]{counting.toString()});
		}
	}
	
	/**
	 * Tallies created elements by kind; their sum is compared with LIMIT and logged in the final
	 * import statistics.
	 */
	private class CountingManager
	{
		public final int LIMIT;
		
		private CountingManager(int limit)
		{
			LIMIT = limit;
		}
		
		private int objectCounter = 0;
		private int interfaceCounter = 0;
		private int arrayCounter = 0;
		private int scalarCounter = 0;
		private int enumCounter = 0;
		private int unionCounter = 0;
		private int recursionCounter = 0;
		
		public int getSumCounters()
		{
			return objectCounter + interfaceCounter + arrayCounter + scalarCounter + enumCounter + unionCounter + recursionCounter;
		}
		
		private boolean isWarned = false;
		
		/**
		 * Logs the huge-objects warning only the first time the sum reaches LIMIT; isWarned keeps
		 * later calls silent.
		 */
		public boolean isExceedsLimit()
		{
			if(!isWarned && getSumCounters() >= LIMIT)
			{
				MBC_GRAPHQL.WRN_HUGE_OBJECTS_NUMBER.log(new Object[]{LIMIT});
				isWarned = true;
			}
			return false;
		}
		
		@Override
		public String toString()
		{
			return "Import statistics: Limit: " + LIMIT + ", Summary: " + getSumCounters()
				+ ", Arrays: " + arrayCounter + ", Enums: " + enumCounter + ", Interfaces: " + interfaceCounter
				+ ", Objects: " + objectCounter + ", Scalars: " + scalarCounter + ", Unions: " + unionCounter + ", Recursion: " + recursionCounter + ".";
		}
	}
}
