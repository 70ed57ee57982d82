package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.GenericScriptParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Base class for all dataflow transformations 
 *
 */
public abstract class BasicScriptObj
{
	/* Table name functional signature
	 * CUST_COPY, CONTROL_TABLE_FILTER, 
			REMOTE_TRANSFER_TABLE2, RMTE_TRANS_TABLE_MULT_META extends (CUST_ID as integer,
													       CUST_NAME as string,
													       CUST_EMP as decimal(20,0),
													       CUST_MOB as decimal(20,0),
													       TS as datetime) 
			g 											   
				,allowSchemaDrift: true,
				validateSchema: false,
				skipDuplicateMapInputs: true,
				skipDuplicateMapOutputs: true) ~> AlterRow1
	
	 * 
	 */
	String id, definition;
	ScriptProcessor.ScriptObjType type;
	/**
	 * Holds the text before the first '(' from its last blank on, so a result from parseFuncName
	 * can keep a leading blank.
	 */
	String functionName; //function name, CONTROL_TABLE_FILTER for example; null if the definition has no '('

	/**
	 * One entry of a mapping or condition list, split into left and right operands.
	 */
	public static class MappingOperation
	{
		public enum OperationType { Mapping, Condition };
		private String leftOperand, rightOperand;
		OperationType type;
		public MappingOperation(String operation, OperationType type)
		{
			this.type = type;
			// Entries starting with "each(match" are kept as-is, so both operands stay null for
			// them.
			if ((type == OperationType.Mapping) && !operation.startsWith("each(match")) //each(match is not processed
			{
				// Splits at the first '=' only, so "x = a == b" gives "x" and "a == b".
				int eqPos = operation.indexOf('=');
				if (eqPos < 0)
				{
					leftOperand = process(operation);
					rightOperand = null;
				}
				else
				{
					leftOperand = process(operation.substring(0,eqPos));
					rightOperand = process(operation.substring(eqPos+1));
				}
			}
			// A condition keeps its whole text as the left operand; the right operand stays null.
			if (type == OperationType.Condition)
				leftOperand = process(operation);
		}
		private String process(String operand)
		{
			if (type == OperationType.Mapping)
				operand = operand.replaceAll("\\{","").replaceAll("\\}", "").replaceAll("@","_");
			else
			if (type == OperationType.Condition)
				operand = operand.replaceAll("@","."); //it seems for array names source(variable name, index name, condition )
			// These rewrites run after the type-specific ones, and "in(!" is also turned into
			// "iif( ".
			operand = operand.replaceAll("null\\(\\)", "null");
			operand = operand.replaceAll("iif\\(!", "iif( "); //remote some double indirection lines
			operand = operand.replaceAll("in\\(!", "iif( ");   //remote some double indirection lines
			return operand.trim();
		}
		public String getLeftOperand() {return this.leftOperand;}
		public String getRightOperand() {return this.rightOperand;}
	}
	
	/**
	 * Maps between target attribute names and source expressions defining value(s) for target attribute
	 */
	public static class Mapping extends HashMap<String, String>
	{
		private static final long serialVersionUID = 1L;
		/**
		 * addMapping appends here even if the name is already mapped, so a repeated target keeps
		 * its last value but is listed twice.
		 */
		List<String> columnsOrder = new ArrayList<>(); //keep order of columns so sinks are configured predictably 
		public String getSourceFieldName(String ttargetColumn) 
		{
			return this.get(ttargetColumn);
		}
		void addMapping(String name, String value)
		{
			this.put(name, value);
			columnsOrder.add(name);
		}
		public List<String> getTargetNames() {return columnsOrder;}
	}
	
	public static class ScriptField
	{
		private String typeName, name;
		ScriptField(String name, String typeName)
		{
			this.name = name; this.typeName = typeName;
		}
		
		public String getTypeName() {return typeName;}
		public String getName() {return name;}
	}
	
	List<String> predecessors = new ArrayList<>();
	
	/**
	 * Constructor specifies which type of transformation it handles
	 * @param type Specifies a type supported, DERIVED, SOURCE, SELECTOR, etc - see ScriptObjType for list of types
	 */
	public BasicScriptObj(ScriptProcessor.ScriptObjType type) {this.type = type;}
	
	/**
	 * Specifies an entire script object and is called to parse it.
	 * Most scrips will use a standard format for scripting, may need to overload, see DerivedColumnScriptObj for example
	 * @param scriptObjSrc
	 */
	public boolean setFrom(String scriptObjSrc) throws Exception
	{
		// functionName must be set before parsePredecessors, which searches the source for it.
		definition = scriptObjSrc;
		id = parseId(scriptObjSrc);
		functionName = parseFuncName(scriptObjSrc);
		predecessors = parsePredecessors(scriptObjSrc);
		// Parameters are found by the type text from ScriptObjType, not by the parsed
		// functionName.
		FuncParameters funcParameters = getFunctionParameters(scriptObjSrc, type.getTypeText());
		boolean initialized = init(funcParameters);
		// Succeeds only when a "~>" id was found and the subclass init accepted the parameters.
		return ((id != null) && initialized);
	}
	abstract boolean init(FuncParameters funcParameters);
	
	protected String parseFuncName(String srcLine)
	{
		String funcName = null;
		int funcNamePos = srcLine.indexOf("(");
		if (funcNamePos >= 0)
		{
			funcName = srcLine.substring(0,funcNamePos);
			// A blank at position 0 is left in place; for "A, B filter(" the result is " filter",
			// with its leading blank.
			int blankPos = funcName.lastIndexOf(" ");
			if (blankPos > 0)
				funcName = funcName.substring(blankPos);
		}
		return funcName;
	}
	protected String parseId(String srcLine)
	{
		// The id is everything after the first "~>", trimmed.
		int startIdPos = srcLine.indexOf("~>");
		if (startIdPos >= 0)
			return srcLine.substring(startIdPos+2).trim();
		else
			return null;
	}
	protected List<String> parsePredecessors(String srcLine) 
	{
		List<String> allPredecessors = new ArrayList<>();
		int funcNamePos = srcLine.indexOf(functionName);
		// A function name at position 0 means no predecessors; "A, B filter(" gives "A" and "B".
		if (funcNamePos > 0)
		{
			allPredecessors = Arrays.asList(srcLine.substring(0,funcNamePos).split(",")).stream().map((item) -> {return item.trim();}).collect(Collectors.toList());
		}
		return allPredecessors;
	}
	
	public ScriptProcessor.ScriptObjType getType() {return type;}
	public String getId() {return id;}
	public List<String> getPredecessors() {return predecessors;}
	public String getFunctionName() {return functionName;}
	
	/**
	 * In case where input is a positional list on input name as a string get the type for name and the name
	 * this is used to convert parameters on selectors to schema for source/sink category
	 * formats are of the form
	 * 	           CUST_EMP as decimal(20,0),
	 *             CUST_MOB as decimal(20,0),
	 */
	public static ScriptField parseSchema(String name_as_type)
	{
		ScriptField schema = null;
		// The first group is greedy, so the split is at the last " as ", and a trailing comma
		// stays in the type. No " as " returns null.
		Matcher matcher = Pattern.compile("(.+) as (.+)").matcher(name_as_type);
		if (matcher.matches())
		{
			String name = matcher.group(1).trim().replaceAll("\\{","").replaceAll("\\}","");
			schema = new ScriptField(name, matcher.group(2).trim());
		}
		return schema;
	}
	
	/* Parameters of a function can be of the form
	 *     - aggregations: [zipCount = sum(zipCount)],
                partitionBy: [ZipCode],
                cube: [ZipCode]
                
    or
            <expression1>,<expression2>,...<expressionN>
              ...<expression1>,<expression2>,...<expressionN>)
              or
              rightFields as (<relationalFieldType {pipe seperated fields}>,...),
              joinType: (‘cross’ | ’inner’ | ‘outer’ |’left_outer’| ‘right_outer’),
              joinConditions: [<joinExpression> +],
              joinWindow: <expression> + 
              
        Strings quoted are rejoined together, parenthesis nested within parenthesis wrapped text are extra
              Not all punctuation can be treated generally, left and right fields may use pipe and epression:expression to specify opposite sides of joins
              who knows what else
              
	 */
	
	/** 
	 * A list parameters 
	 * This class is now aware of parameters, but not names of parameters, that will be done in subclasses, if needed
	 * A list of expressions - could potentially parse into parameters, but that may not always be correct
	 */
	public static class FuncParameters extends LinkedHashMap<String, GenericScriptParameter>
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Unnamed parameters are keyed by position among all parameters, so after a named "a" the
		 * next unnamed one is "p_2". Null parameters are dropped.
		 */
		void add(GenericScriptParameter scriptParam)
		{
			if (scriptParam == null)
				return;
			String parameterName = scriptParam.getName();
			if (parameterName == null)
				parameterName = "p_"+(size()+1);
			put(parameterName, scriptParam);
		}
		/**
		 * Finds only an unnamed parameter that was added at this position.
		 */
		GenericScriptParameter get(int ind)
		{
			return this.get("p_"+(ind+1));
		}
		@Override
		public GenericScriptParameter get(Object name)
		{
			return super.get(name);
		}
		/**
		 * Needs at least one parameter; on an empty map the iterator throws
		 * NoSuchElementException.
		 */
		public GenericScriptParameter getFirst() {return values().iterator().next();}
	}
	/**
	 * List up to close paren(s)  but vulnerable to some run time errors to be able to exclude ',' in strings, 
	 * THis will provide fix many type failures with strings as example because of rejoin and capture 
	 *    - joinWindow: (abs(second(millisecondsAdd(toTimestamp(Timestamp,'yy/MM/dd HH:mm:ss'),-6000)) - second(millisecondsAdd(toTimestamp(Date,'yy/MM/dd HH:mm:ss'),9000))) < 4 && minute(toTimestamp(Timestamp,'yy/MM/dd HH:mm:ss')) == minute(toTimestamp(Date,'yy/MM/dd HH:mm:ss')) && hour(toTimestamp(Timestamp, 'yy/MM/dd HH:mm:ss')) == hour(toTimestamp(Date,'yy/MM/dd HH:mm:ss')))})
              ~>
              
     Start index is the leading fragment that appended to the front of this funcName and matching end paren
	 */
	public static FuncParameters getFunctionParameters(String scriptObjSrc, String funcName)
	{
		FuncParameters allParams = new FuncParameters();
		String startExpr = funcName+'(';
		// Only the first occurrence is parsed; if it is absent, the map is empty.
		int codedPos = scriptObjSrc.indexOf(startExpr);
		if (codedPos >= 0) 
		{
			int startOfParametersPos = codedPos+startExpr.length(), paramStartPos = startOfParametersPos;
			// Depth starts at 1 for the opening paren already consumed; the loop ends once the
			// matching close paren brings it to 0.
			short inArraySpec = 0, parenDepth=1;
			boolean inQuotes = false;
			int ind=startOfParametersPos;
			for(; (ind<scriptObjSrc.length()) && (parenDepth > 0);ind++)
			{
				char currentChar = scriptObjSrc.charAt(ind);
				switch(currentChar)
				{
					case '(':
						if (!inQuotes)
							parenDepth++;
						break;
					case ')':
						if (!inQuotes)
							parenDepth--;
						break;
					case '{':
						if (!inQuotes)
							inArraySpec++;
						break;
					case '}':
						if (!inQuotes)
							inArraySpec--;
						break;
					case '\'':
						// Inside braces quotes do not toggle, so an apostrophe there cannot hide
						// the commas that follow.
						if (inArraySpec == 0) //otherwise assume arrays split lists, not verified 
							inQuotes = !inQuotes;
						break;
					case ',':
						// Only commas at the top level and outside quotes split, so "filter(a,
						// f(b,c))" gives "a" and "f(b,c)".
						if (inQuotes || parenDepth > 1)
							break;
						else
						{
							allParams.add(GenericScriptParameter.create(scriptObjSrc.substring(paramStartPos, ind).trim()));
							paramStartPos = ind+1;
						}
				}
			}
			// After the loop ind is one past the closing paren, so ind - 1 leaves that paren out
			// of the last parameter.
			allParams.add(GenericScriptParameter.create(scriptObjSrc.substring(paramStartPos, ind - 1).trim()));
		}
		return allParams;
	}

	/* used for parsing patterns */
	/* parsing source of transformation to extract the mapping given a source and target layout 
	 * If target isn't given then assume that target==source when writing expression
	 * if there is a ':' in 
	 * If source isn't give for some constant or whatever, then leave blank
	 * group item has a form of marked up variable names on the target
	 * group (var:type) - integer...
	 * select ( field1..field<n>) - integer
	 * aggregate {field1...field<n>} - integer
	 * field may optionally be string, integer or date(note long is not support as a type in ADF)
	 * Each group name/variable can be the same and both source and target match
	 * variables can appear in difference source/target mappings for obvious reaasons
	 * The leading group name is to differentiate accumulates with the same name variables which quickly walks into the complicated logic of variables
	 * in the transformation vs the source and the iterated source not being able to be predicted which it probably can; punt for now, but this cities will return
	 */	
	
	/**
	 * Parse a mapping or reverse mapping between sources and targets for a transformation, typically {field1,...} and conditions for each column
	 * if source expression differs from source attribute being evaluated
	 * 
	 *  constant | { expression1, expression2, ...} | mapping  expression1, mapping...
	 *  some inconsistencies not handled yet for ohter references, mixing inside and $ versus @ and escapes and..
	 *  
	 *  
	 *  
	 *  Reversals 
	 *  3and4ScriptObj
	 *  TBD for following...
	 *  xp as (each(match(startsWith($,['xyz','numric','midn']), 
                  match:$=='numric', numeric = 1, 
                  intid = '3'
                ),
                each(match(endsWith($,['aaa','bbb']), 
                  qqq = '1'
                )
         ),
            derivedColumn2 as (concat({arraytest}[('abc'+$+'def’)], 'xxx' )) 

         as (endsWith($,'startssentinel’), xtr = 2)  -- {arraytest}[5] meaning no match
         ~> xp, 	 */	
	protected static Mapping parseMappings(List<String> mappings)
	{
		Mapping mappingSpec = new Mapping();
			for (String aMapping: mappings)
			{ /* always source = target <eos> */ 
				// Splits at the first '='. The left side loses its braces, the right side has
				// braces turned into double quotes and '@' into '_'.
				int assignPos = aMapping.indexOf('=');
				if (assignPos < 0)
					mappingSpec.addMapping(aMapping, aMapping); //in case of moving already formatted fields into typing
				else
				{
						String sourceName = aMapping.substring(0,assignPos).replaceAll("\\{","").replaceAll("\\}","");
						String expression =  aMapping.substring(assignPos+1).replaceAll("\\{","\"").replaceAll("\\}","\"");
						expression = expression.replaceAll("@", "_"); //fix for '@based' names to adf-compliant ones
						mappingSpec.addMapping(sourceName.trim(),expression.trim());
				}
			}
		
		return mappingSpec;
	}
	
	/**
	 * Identity is id plus type, matching equals, so objects with the same id but different types
	 * stay distinct in sets.
	 */
	@Override
	public int hashCode() {return (id+type).hashCode();}
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof BasicScriptObj)
			return id.equals(((BasicScriptObj) o).id) && type == ((BasicScriptObj) o).type;
		else
			return false;
	}
	@Override
	public String toString() 
	{
		 return (id+type).toString();
	}
}
