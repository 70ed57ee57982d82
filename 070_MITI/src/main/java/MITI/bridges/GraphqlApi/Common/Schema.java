/*
 * Builds an in-memory model of a GraphQL schema either from an SDL file, through the graphql-java
 * parser, or from an introspection JSON result. Both factory methods fill the same non-static
 * inner classes (Type, Field, Argument, SubType, EnumValue, Directive) and key every named type by
 * name in one map. Root operation types are then moved out of that map into their own fields, and
 * introspection meta-types are dropped. On the SDL path, each named SubType registers itself in
 * the owning schema's undefinedKinds list, and parseSdl fills in those kinds only after every
 * definition has been processed. That is why that pass must run after both definition loops.
 */
package MITI.bridges.GraphqlApi.Common;

import MITI.MIRException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import graphql.language.ArrayValue;
import graphql.language.BooleanValue;
import graphql.language.DescribedNode;
import graphql.language.Description;
import graphql.language.DirectivesContainer;
import graphql.language.EnumTypeDefinition;
import graphql.language.EnumValueDefinition;
import graphql.language.FieldDefinition;
import graphql.language.FloatValue;
import graphql.language.ImplementingTypeDefinition;
import graphql.language.InputObjectTypeDefinition;
import graphql.language.InputValueDefinition;
import graphql.language.IntValue;
import graphql.language.InterfaceTypeDefinition;
import graphql.language.ListType;
import graphql.language.NamedNode;
import graphql.language.NonNullType;
import graphql.language.ObjectTypeDefinition;
import graphql.language.ObjectValue;
import graphql.language.ScalarTypeDefinition;
import graphql.language.StringValue;
import graphql.language.TypeDefinition;
import graphql.language.TypeName;
import graphql.language.UnionTypeDefinition;
import graphql.language.Value;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class Schema
{
	/**
	 * Introspection meta-types that both parsers remove in removeSystemTypes, so getTypes lists
	 * only the schema's own types.
	 */
	public static final String[] SYSTEM_TYPES = {"__Schema", "__Type", "__TypeKind", "__Field",
	"__InputValue", "__EnumValue", "__Directive", "__DirectiveLocation"};
	/**
	 * Orders by the kind string first, then by interface count, smallest first. For example,
	 * "INTERFACE" sorts before "OBJECT", and two OBJECT types with 0 and 2 interfaces give 0 - 2 =
	 * -2, so the one with no interfaces comes first.
	 */
	public static final Comparator<Type> INTERFACE_OBJECT_COMPARATOR = new Comparator<Type>()
	{
		@Override
		public int compare(Type o1, Type o2)
		{
			int compare = o1.kind.compareTo(o2.kind);
			if (compare != 0)
			{
				return compare;
			}
			return o1.interfaces.size() - o2.interfaces.size();
		}
	};
	private String name;
	/**
	 * Set to "Sdl" or "Json" by whichever factory built the instance.
	 */
	private String format;
	/**
	 * The three root types are held outside the types map and stay null when the source declares
	 * none.
	 */
	private Type queryType;
	private Type mutationType;
	private Type subscriptionType;
	/**
	 * Keyed by type name, so a later definition with the same name replaces the earlier one.
	 */
	private HashMap<String, Type> types = new HashMap<String, Type>();
	private HashMap<String, Directive> directives = new HashMap<String, Directive>();
	/**
	 * AST type references carry only a name, so every named SubType built from SDL adds itself
	 * here, and parseSdl sets its kind once all types are known.
	 */
	private List<SubType> undefinedKinds = new ArrayList<SubType>();

	/**
	 * Instances come only from parseSdl or parseJson.
	 */
	private Schema()
	{
	}

	/**
	 * Parse failures from SchemaParser are not caught here and propagate to the caller. Scalars
	 * and the remaining type definitions are read from two separate maps of the registry, and both
	 * go through processType.
	 */
	public static Schema parseSdl(File input, String name)
	{
		Schema result = new Schema();
		result.name = name;
		result.format = "Sdl";
		SchemaParser parser = new SchemaParser();
		TypeDefinitionRegistry definitions = parser.parse(input);
		for (TypeDefinition def : definitions.scalars().values())
		{
			result.processType(def.getName(), def);
		}
		for (TypeDefinition def : definitions.types().values())
		{
			result.processType(def.getName(), def);
		}
		// A reference whose name is not in the map gets kind "object", while found names copy the
		// resolved kind. For example, a field typed User where User is an OBJECT ends with kind
		// "OBJECT".
		for (SubType uk : result.undefinedKinds)
		{
			Type t = result.types.get(uk.name);
			uk.kind = (t == null) ? "object" : t.kind;
		}
		// Introspection JSON lists possibleTypes for interfaces directly, but SDL only states
		// implements on the concrete type. This loop copies each implementing type, with its name
		// and kind, into the interface's possibleTypes, and skips interfaces that are not defined.
		for (Type type : result.types.values())
		{
			if (type.interfaces.isEmpty())
			{
				continue;
			}
			for (SubType typeName : type.interfaces.values())
			{
				Type t = result.types.get(typeName.getName());
				if (t == null)
				{
					continue;
				}
				// The no-argument constructor is used so this SubType is not added to
				// undefinedKinds, since its kind is already known.
				SubType st = result.new SubType();
				st.name = type.name;
				st.kind = type.kind;
				t.possibleTypes.put(st.name, st);
			}
		}
		// SDL root types are found only by these fixed names. They are removed after the
		// possibleTypes pass so that a root type implementing an interface is still listed on it,
		// and an absent name leaves the field null.
		result.queryType = result.types.remove("Query");
		result.mutationType = result.types.remove("Mutation");
		result.subscriptionType = result.types.remove("Subscription");
		result.removeSystemTypes();
		return result;
	}

	/**
	 * On the SDL path, a missing description becomes the empty string, whereas the JSON
	 * constructors leave it null.
	 */
	private String getDescription(Description description)
	{
		return (description == null) ? "" : description.getContent();
	}

	/**
	 * Every definition becomes one Type stored under its name. Fields and interfaces are read only
	 * for object and interface definitions, enum values only for enums, and union members go into
	 * possibleTypes.
	 */
	private void processType(String name, TypeDefinition<?> def)
	{
		Type type = new Type();
		type.name = name;
		type.kind = this.getObjectKind(def);
		if (def instanceof DescribedNode)
		{
			type.description = this.getDescription(((DescribedNode<?>) def).getDescription());
		}
		type.directives = this.getListDirectives(def);
		if (def instanceof ImplementingTypeDefinition)
		{
			this.processTypeFields((ImplementingTypeDefinition<?>) def, type);
			// Each implements entry is a TypeName, so building the SubType also registers it in
			// undefinedKinds.
			List<SubType> implement = ((ImplementingTypeDefinition<?>) def).getImplements().stream()
				.map(cls -> new SubType(cls)).collect(Collectors.toList());
			for (SubType sub : implement)
			{
				type.interfaces.put(sub.getName(), sub);
			}
		}
		if (def instanceof EnumTypeDefinition)
		{
			this.processEnumValues((EnumTypeDefinition) def, type);
		}
		if (def instanceof UnionTypeDefinition)
		{
			List<SubType> types = ((UnionTypeDefinition) def).getMemberTypes().stream()
				.map(tn -> new SubType(tn)).collect(Collectors.toList());
			for (SubType sub : types)
			{
				type.possibleTypes.put(sub.getName(), sub);
			}
		}
		this.types.put(name, type);
	}

	/**
	 * Maps the AST class to the same kind strings that introspection JSON uses, and returns
	 * "UNDEFINED" for any other definition class.
	 */
	private String getObjectKind(Object def)
	{
		String kind = "UNDEFINED";
		if (def instanceof ObjectTypeDefinition)
		{
			kind = "OBJECT";
		}
		else if (def instanceof InterfaceTypeDefinition)
		{
			kind = "INTERFACE";
		}
		else if (def instanceof EnumTypeDefinition)
		{
			kind = "ENUM";
		}
		else if (def instanceof ScalarTypeDefinition)
		{
			kind = "SCALAR";
		}
		else if (def instanceof UnionTypeDefinition)
		{
			kind = "UNION";
		}
		else if (def instanceof InputObjectTypeDefinition)
		{
			kind = "INPUT_OBJECT";
		}
		return kind;
	}

	/**
	 * Keeps declaration order. Deprecation fields stay at their defaults because only the name,
	 * description and directives are read.
	 */
	private void processEnumValues(EnumTypeDefinition def, Type type)
	{
		for (EnumValueDefinition enDef : def.getEnumValueDefinitions())
		{
			EnumValue enumValue = new EnumValue();
			enumValue.name = enDef.getName();
			enumValue.description = this.getDescription(enDef.getDescription());
			enumValue.directives = this.getListDirectives(enDef);
			type.enumValues.add(enumValue);
		}
	}

	/**
	 * Fields are keyed by name and each field's arguments keep declaration order.
	 */
	private void processTypeFields(ImplementingTypeDefinition<?> def, Type type)
	{
		for (FieldDefinition fDef : def.getFieldDefinitions())
		{
			Field field = new Field();
			field.name = fDef.getName();
			field.description = this.getDescription(fDef.getDescription());
			// Strips NonNull wrappers into a flag and turns list wrappers into LIST nodes; see the
			// SubType constructor.
			field.type = new SubType(fDef.getType());
			field.directives = this.getListDirectives(fDef);
			type.fields.put(field.name, field);
			List<InputValueDefinition> ipDefs = fDef.getInputValueDefinitions();
			for (InputValueDefinition ipDef : ipDefs)
			{
				Argument arg = new Argument();
				arg.name = ipDef.getName();
				arg.description = this.getDescription(ipDef.getDescription());
				arg.defaultValue = null;
				arg.type = new SubType(ipDef.getType());
				this.undefinedKinds.add(field.type.getDepthType());
				field.args.add(arg);
			}
		}
	}

	private List<Directive> getListDirectives(DirectivesContainer<?> container)
	{
		List<Directive> result = new ArrayList<Directive>();
		for (graphql.language.Directive dir : container.getDirectives())
		{
			Directive d = new Directive();
			d.name = "@" + dir.getName();
			result.add(d);
			for (graphql.language.Argument arg : dir.getArguments())
			{
				Argument a = new Argument();
				a.name = arg.getName();
				a.value = this.defineValue(arg.getValue());
				d.args.add(a);
			}
		}
		return result;
	}

	/**
	 * Renders a literal as text: strings are quoted, and booleans and numbers use their plain
	 * form. Object literals keep only their field values, not the keys, inside square brackets, so
	 * {a: 1, b: "x"} gives [1, "x"]. Named values such as enum literals or variables give the bare
	 * name, and any other value gives the empty string.
	 */
	private String defineValue(Value<?> value)
	{
		String result = "";
		if (value instanceof StringValue)
		{
			result = String.format("\"%s\"", ((StringValue) value).getValue());
		}
		else if (value instanceof BooleanValue)
		{
			result = Boolean.toString(((BooleanValue) value).isValue());
		}
		else if (value instanceof FloatValue)
		{
			result = ((FloatValue) value).getValue().toString();
		}
		else if (value instanceof IntValue)
		{
			result = ((IntValue) value).getValue().toString();
		}
		else if (value instanceof ObjectValue)
		{
			result = ((ObjectValue) value).getObjectFields().stream()
				.map(val -> this.defineValue((Value<?>) val.getValue())).collect(Collectors.joining(", ", "[", "]"));
		}
		else if (value instanceof ArrayValue)
		{
			result = ((ArrayValue) value).getValues().stream().map(val -> this.defineValue(val))
				.collect(Collectors.joining(", ", "[", "]"));
		}
		else if (value instanceof NamedNode)
		{
			result = ((NamedNode<?>) value).getName();
		}
		return result;
	}

	/**
	 * Accepts either a full response of the form {"data":{"__schema":...}} or a bare
	 * {"__schema":...}, and throws MIRException otherwise. Unlike parseSdl, the root types are
	 * found through the names given under queryType, mutationType and subscriptionType, and the
	 * directives map is filled.
	 */
	public static Schema parseJson(String input, String name) throws MIRException
	{
		Schema result = new Schema();
		result.name = name;
		result.format = "Json";
		JsonObject root = (JsonObject) Environment.getInstance().getJsonParser().fromJson(input, JsonObject.class);
		JsonObject schema = null;
		// A missing or non-object "data" is treated as absent, so the top-level "__schema" is
		// tried next.
		JsonObject data = (root.get("data") != null && root.get("data").isJsonObject())
			? root.get("data").getAsJsonObject() : null;
		if (data != null && data.get("__schema") != null && data.get("__schema").isJsonObject())
		{
			schema = data.get("__schema").getAsJsonObject();
		}
		else if (root.get("__schema") != null && root.get("__schema").isJsonObject())
		{
			schema = root.get("__schema").getAsJsonObject();
		}
		else
		{
			throw new MIRException("Undefined introspection schema format.");
		}
		if (schema.get("types") != null && schema.get("types").isJsonArray())
		{
			// Each element must be a JSON object, because Gson's getAsJsonObject throws for any
			// other element.
			for (JsonElement element : schema.get("types").getAsJsonArray())
			{
				Type type = result.new Type(element.getAsJsonObject());
				result.types.put(type.getName(), type);
			}
		}
		if (schema.get("directives") != null && schema.get("directives").isJsonArray())
		{
			for (JsonElement element : schema.get("directives").getAsJsonArray())
			{
				Directive direct = result.new Directive(element.getAsJsonObject());
				result.directives.put(direct.getName(), direct);
			}
		}
		if (schema.get("queryType") != null && schema.get("queryType").isJsonObject())
		{
			String queryName = schema.get("queryType").getAsJsonObject().get("name").getAsString();
			// If the named root type is not among the parsed types, remove returns null and the
			// root field stays null.
			result.queryType = result.types.remove(queryName);
		}
		if (schema.get("mutationType") != null && schema.get("mutationType").isJsonObject())
		{
			String mutationName = schema.get("mutationType").getAsJsonObject().get("name").getAsString();
			result.mutationType = result.types.remove(mutationName);
		}
		if (schema.get("subscriptionType") != null && schema.get("subscriptionType").isJsonObject())
		{
			String subscriptionName = schema.get("subscriptionType").getAsJsonObject().get("name").getAsString();
			result.subscriptionType = result.types.remove(subscriptionName);
		}
		result.removeSystemTypes();
		return result;
	}

	/**
	 * Removing a name that is not present does nothing, so this is harmless when the source has no
	 * meta-types.
	 */
	private void removeSystemTypes()
	{
		for (String sys : Schema.SYSTEM_TYPES)
		{
			this.types.remove(sys);
		}
	}

	/**
	 * Returns the live values view of the map: its iteration order is not defined, and removing
	 * through it removes from the schema.
	 */
	public Collection<Type> getTypes()
	{
		return this.types.values();
	}

	public Type getType(String name)
	{
		return this.types.get(name);
	}

	public Type getMutationType()
	{
		return this.mutationType;
	}

	public Type getSubscriptionType()
	{
		return this.subscriptionType;
	}

	public Type getQueryType()
	{
		return this.queryType;
	}

	public String getName()
	{
		return this.name;
	}

	public String getFormat()
	{
		return this.format;
	}

	/**
	 * One named type. Which collections are filled depends on its kind and on the source:
	 * inputFields is filled only from JSON, and directives only from SDL.
	 */
	public class Type implements DirectiveContainer
	{
		private String kind;
		private String name;
		private String description;
		private HashMap<String, Field> fields = new HashMap<String, Field>();
		private Collection<Argument> inputFields = new ArrayList<Argument>();
		private Collection<EnumValue> enumValues = new ArrayList<EnumValue>();
		/**
		 * Interfaces and possibleTypes are keyed by name, so a repeated name keeps only the last
		 * entry.
		 */
		private HashMap<String, SubType> interfaces = new HashMap<String, SubType>();
		private HashMap<String, SubType> possibleTypes = new HashMap<String, SubType>();
		private List<Directive> directives = new ArrayList<Directive>();

		private Type()
		{
		}

		/**
		 * Each key is read only when present with the expected JSON shape. A JSON null, such as
		 * "description": null, is not a primitive, so the field stays null and a collection stays
		 * empty.
		 */
		private Type(JsonObject object)
		{
			if (object.get("name") != null && object.get("name").isJsonPrimitive())
			{
				this.name = object.get("name").getAsString();
			}
			if (object.get("kind") != null && object.get("kind").isJsonPrimitive())
			{
				this.kind = object.get("kind").getAsString();
			}
			if (object.get("description") != null && object.get("description").isJsonPrimitive())
			{
				this.description = object.get("description").getAsString();
			}
			if (object.get("fields") != null && object.get("fields").isJsonArray())
			{
				for (JsonElement element : object.get("fields").getAsJsonArray())
				{
					if (element.isJsonObject())
					{
						Field field = new Field(element.getAsJsonObject());
						this.fields.put(field.getName(), field);
					}
				}
			}
			if (object.get("inputFields") != null && object.get("inputFields").isJsonArray())
			{
				for (JsonElement element : object.get("inputFields").getAsJsonArray())
				{
					if (element.isJsonObject())
					{
						this.inputFields.add(new Argument(element.getAsJsonObject()));
					}
				}
			}
			if (object.get("enumValues") != null && object.get("enumValues").isJsonArray())
			{
				for (JsonElement element : object.get("enumValues").getAsJsonArray())
				{
					if (element.isJsonObject())
					{
						this.enumValues.add(new EnumValue(element.getAsJsonObject()));
					}
				}
			}
			if (object.get("interfaces") != null && object.get("interfaces").isJsonArray())
			{
				for (JsonElement element : object.get("interfaces").getAsJsonArray())
				{
					if (element.isJsonObject())
					{
						SubType typeName = new SubType(element.getAsJsonObject());
						this.interfaces.put(typeName.getName(), typeName);
					}
				}
			}
			if (object.get("possibleTypes") != null && object.get("possibleTypes").isJsonArray())
			{
				for (JsonElement element : object.get("possibleTypes").getAsJsonArray())
				{
					if (element.isJsonObject())
					{
						SubType typeName = new SubType(element.getAsJsonObject());
						this.possibleTypes.put(typeName.getName(), typeName);
					}
				}
			}
		}

		public String getKind()
		{
			return this.kind;
		}

		public String getName()
		{
			return this.name;
		}

		public String getDescription()
		{
			return this.description;
		}

		/**
		 * Returns the live map, so changes made by callers change this type.
		 */
		public HashMap<String, Field> getFields()
		{
			return this.fields;
		}

		public Field getField(String name)
		{
			return this.fields.get(name);
		}

		public Collection<Argument> getInputFields()
		{
			return this.inputFields;
		}

		public Collection<SubType> getInterfaces()
		{
			return this.interfaces.values();
		}

		public SubType getInterface(String name)
		{
			return this.interfaces.get(name);
		}

		public Collection<EnumValue> getEnumValues()
		{
			return this.enumValues;
		}

		public Collection<SubType> getPossibleTypes()
		{
			return this.possibleTypes.values();
		}

		public SubType getPossibleType(String name)
		{
			return this.possibleTypes.get(name);
		}

		@Override
		public List<Directive> getDirectives()
		{
			return this.directives;
		}

		/**
		 * Gives text such as "User (OBJECT)".
		 */
		@Override
		public String toString()
		{
			return this.name + " (" + this.kind + ")";
		}
	}

	/**
	 * A field of an object or interface type. isDeprecated and deprecationReason are set only from
	 * JSON; the SDL path leaves them false and null.
	 */
	public class Field implements DirectiveContainer
	{
		private String name;
		private String description;
		private Collection<Argument> args = new ArrayList<Argument>();
		private SubType type;
		private boolean isDeprecated;
		private String deprecationReason;
		private List<Directive> directives = new ArrayList<Directive>();

		private Field()
		{
		}

		/**
		 * Non-object entries in "args" are skipped instead of failing.
		 */
		private Field(JsonObject object)
		{
			if (object.get("name") != null && object.get("name").isJsonPrimitive())
			{
				this.name = object.get("name").getAsString();
			}
			if (object.get("description") != null && object.get("description").isJsonPrimitive())
			{
				this.description = object.get("description").getAsString();
			}
			if (object.get("isDeprecated") != null && object.get("isDeprecated").isJsonPrimitive())
			{
				this.isDeprecated = object.get("isDeprecated").getAsBoolean();
			}
			if (object.get("deprecationReason") != null && object.get("deprecationReason").isJsonPrimitive())
			{
				this.deprecationReason = object.get("deprecationReason").getAsString();
			}
			if (object.get("type") != null && object.get("type").isJsonObject())
			{
				this.type = new SubType(object.get("type").getAsJsonObject());
			}
			if (object.get("args") != null && object.get("args").isJsonArray())
			{
				for (JsonElement element : object.get("args").getAsJsonArray())
				{
					if (element.isJsonObject())
					{
						this.args.add(new Argument(element.getAsJsonObject()));
					}
				}
			}
		}

		public String getName()
		{
			return this.name;
		}

		public String getDescription()
		{
			return this.description;
		}

		public Collection<Argument> getArgs()
		{
			return this.args;
		}

		public SubType getType()
		{
			return this.type;
		}

		public boolean isDeprecated()
		{
			return this.isDeprecated;
		}

		public String getDeprecationReason()
		{
			return this.deprecationReason;
		}

		@Override
		public List<Directive> getDirectives()
		{
			return this.directives;
		}
	}

	/**
	 * Used in two ways. Field arguments and input fields carry a type and a defaultValue, while
	 * arguments of an applied SDL directive carry only a name and a rendered value.
	 */
	public class Argument implements DirectiveContainer
	{
		private String name;
		private String value;
		private String description;
		private SubType type;
		private String defaultValue;
		private List<Directive> directives = new ArrayList<Directive>();

		private Argument()
		{
		}

		private Argument(JsonObject object)
		{
			if (object.get("name") != null && object.get("name").isJsonPrimitive())
			{
				this.name = object.get("name").getAsString();
			}
			if (object.get("description") != null && object.get("description").isJsonPrimitive())
			{
				this.description = object.get("description").getAsString();
			}
			// Introspection gives defaultValue as literal text, so it is kept unparsed, for
			// example "10" or "\"abc\"".
			if (object.get("defaultValue") != null && object.get("defaultValue").isJsonPrimitive())
			{
				this.defaultValue = object.get("defaultValue").getAsString();
			}
			if (object.get("type") != null && object.get("type").isJsonObject())
			{
				this.type = new SubType(object.get("type").getAsJsonObject());
			}
		}

		public String getName()
		{
			return this.name;
		}

		public String getDescription()
		{
			return this.description;
		}

		public SubType getType()
		{
			return this.type;
		}

		public String getDefaultValue()
		{
			return this.defaultValue;
		}

		public String getValue()
		{
			return this.value;
		}

		@Override
		public List<Directive> getDirectives()
		{
			return this.directives;
		}
	}

	/**
	 * A type reference. NonNull is folded into isNonNull, a list becomes kind "LIST" with the
	 * element in ofType, and the innermost node carries the name. For example, [String!]! gives an
	 * outer LIST node with isNonNull true whose ofType is String with isNonNull true.
	 */
	public class SubType
	{
		private String kind;
		private String name;
		private boolean isNonNull = false;
		private SubType ofType;

		/**
		 * The loop removes every NonNull wrapper. Only the named leaf registers in undefinedKinds,
		 * so a list node keeps kind "LIST" and its leaf gets its kind later in parseSdl; after the
		 * list check, TypeName is the remaining AST type form.
		 */
		private SubType(graphql.language.Type<?> type)
		{
			while (type instanceof NonNullType)
			{
				this.isNonNull = true;
				type = ((NonNullType) type).getType();
			}
			if (type instanceof ListType)
			{
				ListType list = (ListType) type;
				this.kind = "LIST";
				this.ofType = new SubType(list.getType());
			}
			else
			{
				this.name = ((TypeName) type).getName();
				Schema.this.undefinedKinds.add(this);
			}
		}

		/**
		 * Does not register in undefinedKinds, so the caller sets the name and kind directly.
		 */
		private SubType()
		{
		}

		/**
		 * Introspection nests wrappers as objects linked by ofType.
		 * {"kind":"NON_NULL","ofType":{"kind":"LIST","ofType":{"kind":"SCALAR","name":"Int"}}}
		 * gives isNonNull true, kind LIST and a null name, with an ofType of SCALAR Int. A
		 * NON_NULL entry without an object ofType keeps "NON_NULL" as its kind.
		 */
		@SuppressWarnings("null")
		private SubType(JsonObject object)
		{
			// unwrap NON_NULL wrappers into the isNonNull flag
			while (object.get("kind") != null && object.get("kind").isJsonPrimitive()
				&& "NON_NULL".equals(object.get("kind").getAsString())
				&& object.get("ofType") != null && object.get("ofType").isJsonObject())
			{
				this.isNonNull = true;
				object = object.get("ofType").getAsJsonObject();
			}
			if (object.get("name") != null && object.get("name").isJsonPrimitive())
			{
				this.name = object.get("name").getAsString();
			}
			if (object.get("kind") != null && object.get("kind").isJsonPrimitive())
			{
				this.kind = object.get("kind").getAsString();
			}
			if (object.get("ofType") != null && object.get("ofType").isJsonObject())
			{
				this.ofType = new SubType(object.get("ofType").getAsJsonObject());
			}
		}

		public String getKind()
		{
			return this.kind;
		}

		public boolean isNonNull()
		{
			return this.isNonNull;
		}

		public String getName()
		{
			return this.name;
		}

		public SubType getOfType()
		{
			return this.ofType;
		}

		/**
		 * Follows ofType down to the innermost node, so [Int!] gives that node's kind, for example
		 * "SCALAR".
		 */
		public String getDeepKind()
		{
			return (this.ofType == null) ? this.kind : this.ofType.getDeepKind();
		}

		/**
		 * Returns the innermost node, which holds the type name; a node with no ofType returns
		 * itself.
		 */
		public SubType getDepthType()
		{
			return (this.ofType == null) ? this : this.ofType.getDepthType();
		}

		/**
		 * Compares name, kind and, recursively, ofType, treating two nulls as equal. isNonNull is
		 * not compared, so String and String! are equal.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (obj == null)
			{
				return false;
			}
			boolean nameEquals = (this.name != null) ? this.name.equals(((SubType) obj).name)
				: this.name == ((SubType) obj).name;
			boolean kindEquals = (this.kind != null) ? this.kind.equals(((SubType) obj).kind)
				: this.kind == ((SubType) obj).kind;
			boolean typeEquals = (this.ofType != null) ? this.ofType.equals(((SubType) obj).ofType)
				: this.ofType == ((SubType) obj).ofType;
			return nameEquals && kindEquals && typeEquals;
		}

		/**
		 * Returning one constant for all instances keeps this consistent with equals, since equal
		 * objects always share the hash.
		 */
		@Override
		public int hashCode()
		{
			int result = 0;
			return result;
		}
	}

	/**
	 * Deprecation data comes only from JSON, and directives only from SDL.
	 */
	public class EnumValue implements DirectiveContainer
	{
		private String name;
		private String description;
		private boolean isDeprecated;
		private String deprecationReason;
		private List<Directive> directives = new ArrayList<Directive>();

		private EnumValue()
		{
		}

		private EnumValue(JsonObject object)
		{
			if (object.get("name") != null && object.get("name").isJsonPrimitive())
			{
				this.name = object.get("name").getAsString();
			}
			if (object.get("description") != null && object.get("description").isJsonPrimitive())
			{
				this.description = object.get("description").getAsString();
			}
			if (object.get("isDeprecated") != null && object.get("isDeprecated").isJsonPrimitive())
			{
				this.isDeprecated = object.get("isDeprecated").getAsBoolean();
			}
			if (object.get("deprecationReason") != null && object.get("deprecationReason").isJsonPrimitive())
			{
				this.deprecationReason = object.get("deprecationReason").getAsString();
			}
		}

		public String getName()
		{
			return this.name;
		}

		public String getDescription()
		{
			return this.description;
		}

		public boolean isDeprecated()
		{
			return this.isDeprecated;
		}

		public String getDeprecationReason()
		{
			return this.deprecationReason;
		}

		@Override
		public List<Directive> getDirectives()
		{
			return this.directives;
		}
	}

	private static interface DirectiveContainer
	{
		public List<Directive> getDirectives();

		public default String getDirectivesString()
		{
			return (this.getDirectives() != null)
				? this.getDirectives().stream().map(Directive::toString).collect(Collectors.joining(", ")) : null;
		}
	}

	/**
	 * Holds either a directive definition from JSON, with a bare name, locations and typed
	 * arguments, or a directive applied in SDL, whose name starts with "@" and whose arguments
	 * carry rendered values.
	 */
	public class Directive
	{
		private String name;
		private String description;
		/**
		 * A TreeSet keeps the locations sorted and drops duplicates.
		 */
		private Collection<String> locations = new TreeSet<String>();
		private Collection<Argument> args = new ArrayList<Argument>();

		private Directive()
		{
		}

		private Directive(JsonObject object)
		{
			if (object.get("name") != null && object.get("name").isJsonPrimitive())
			{
				this.name = object.get("name").getAsString();
			}
			if (object.get("description") != null && object.get("description").isJsonPrimitive())
			{
				this.description = object.get("description").getAsString();
			}
			if (object.get("locations") != null && object.get("locations").isJsonArray())
			{
				for (JsonElement element : object.get("locations").getAsJsonArray())
				{
					if (element.isJsonPrimitive())
					{
						this.locations.add(element.getAsString());
					}
				}
			}
			if (object.get("args") != null && object.get("args").isJsonArray())
			{
				for (JsonElement element : object.get("args").getAsJsonArray())
				{
					if (element.isJsonObject())
					{
						this.args.add(new Argument(element.getAsJsonObject()));
					}
				}
			}
		}

		public String getName()
		{
			return this.name;
		}

		public String getDescription()
		{
			return this.description;
		}

		public Collection<String> getLocations()
		{
			return this.locations;
		}

		public Collection<Argument> getArgs()
		{
			return this.args;
		}

		/**
		 * Prints each argument's rendered value. Arguments of a JSON definition have no value, so
		 * they print as, for example, "name : null".
		 */
		@Override
		public String toString()
		{
			return this.name + "(" + this.args.stream()
				.map(argument -> argument.getName() + " : " + argument.getValue()).collect(Collectors.joining(", "))
				+ ")";
		}
	}
}
