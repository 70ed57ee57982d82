/*
 * Applies the global manipulation rules of a replication task definition to schema names, table
 * names and dataset columns. init reads the rules of the first task and skips disabled ones. It
 * turns each rule's owner, table and column scopes into regular expressions and files each
 * supported rule into the map for its action, throwing on the first rule it cannot support. The
 * process methods then walk those maps in the rules' defined order and test the schema and table
 * scopes. Through the given dataset and the shared PropertyManager they rename names, add columns,
 * or create and delete dropped columns. init must run first; before it every map is empty and
 * every process method does nothing.
 */
package MITI.bridges.QlikReplicate.Import;

import MITI.MIRException;
import MITI.bridges.QlikReplicate.Import.RootObject.Column;
import MITI.bridges.QlikReplicate.Import.RootObject.GlobalManipulation;
import MITI.bridges.QlikReplicate.Import.RootObject.Rule;
import MITI.bridges.QlikReplicate.Import.RootObject.TaskWrapper;
import MITI.messages.MIRQlikReplicate.MBC_QR;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRFeature;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Global Rule Processor
 */
public class GlobalRuleProcessor
{
	private static final String SCOPE_SCHEMA_NAME = "SCOPE_SCHEMA_NAME";

	private static final String SCOPE_TABLE_NAME = "SCOPE_TABLE_NAME";

	private static final String SCOPE_COLUMN_NAME = "SCOPE_COLUMN_NAME";
	
	private RootObject rootObject;

	PropertyManager propertyManager;
	
	/**
	 * Each map keys a rule to its cached scope patterns under the SCOPE_* keys; LinkedHashMap
	 * keeps rules in the order init met them, which is the order in which they are applied.
	 */
	private Map<Rule, Map<String, String>> renameSchema = null;

	private Map<Rule, Map<String, String>> renameTable = null;

	private Map<Rule, Map<String, String>> addColumn = null;

	private Map<Rule, Map<String, String>> dropColumn = null;

	public GlobalRuleProcessor(RootObject rootObject, PropertyManager propertyManager)
	{
		this.rootObject = rootObject;
		this.propertyManager = propertyManager;

		renameSchema = new LinkedHashMap<>();
		renameTable = new LinkedHashMap<>();
		addColumn = new LinkedHashMap<>();
		dropColumn = new LinkedHashMap<>();
	}

	/**
	 * Initialize and proccess Global Rules. Stores Cache of scopes supported for each rule.
	 */
	public void init() throws MIRException
	{
		//add global rules
		GlobalManipulation globalRules = ((TaskWrapper) rootObject.getCmdReplicationDefinition().getTasks().get(0)).getGlobalManipulation();
		// A task with no manipulation section or no rules leaves every map empty.
		if (globalRules == null || globalRules.getRules() == null || globalRules.getRules().isEmpty())
			return;

		for (Rule rule : globalRules.getRules())
		{
			// Collects the reasons this rule cannot be supported; any text left in it after the
			// switch aborts init.
			StringBuilder builder = new StringBuilder();

			//check enabled.
			if ("false".equalsIgnoreCase(rule.getEnabled()))
				continue;

			//advanced expression scope set.
			if (rule.getWhereExpression() != null)
			{
				// A where expression is only reported, but since the builder is then non-empty,
				// the rule always ends in an exception.
				builder.append("Unsupported advanced scope expression: '" + rule.getWhereExpression() + "'. ");
			}

			//cache map of scope pattern
			Map<String, String> scopeMap = new HashMap<String, String>();
			// A missing or empty owner or table name yields ".*", so that scope matches any name.
			scopeMap.put(SCOPE_SCHEMA_NAME, getScopePattern(rule.getWhereOwnerName()));
			scopeMap.put(SCOPE_TABLE_NAME, getScopePattern(rule.getWhereTableName()));

			//check column scope.
			if (rule.getColumn() != null)
			{
				scopeMap.put(SCOPE_COLUMN_NAME, getScopePattern(rule.getColumn().getWhereColumnName()));
				if (rule.getColumn().getWhereDataType() != null)
				{
					builder.append("Unsupported column dataType scope: '" + rule.getColumn().getWhereDataType() + "'. ");
				}
			}

			//cache rules and supported scope.
			switch (rule.getAction())
			{
				// Each cache method returns an empty string when it stores the rule and a reason
				// when it rejects it, so the returned text alone decides whether init throws.
				case "RENAME_SCHEMA":
					builder.append(cacheRenameSchema(rule, scopeMap));
					break;

				case "RENAME_TABLE":
					builder.append(cacheRenameTable(rule, scopeMap));
					break;

				case "ADD_COLUMN":
					builder.append(cacheAddColumn(rule, scopeMap));
					break;

				case "DROP_COLUMN":
					builder.append(cacheDropColumn(rule, scopeMap));
					break;

				default:
					builder.append("Unsupported Global Rule type: " + rule.getAction());
					break;
			}

			// Rules already cached stay in the maps when a later rule throws.
			if (builder.length() != 0)
				throw new MIRException("Unsupported Global Rule [ '" + rule.getName() + "' , '" + rule.getAction() + "' ]: " + builder.toString());
		}
	}

	/**
	 * Process rename global rule rules in defined order.
	 */
	public String processRenameSchema(String schemaName, String tableName)
	{
		//use empty string instead of null.
		schemaName = schemaName == null ? "" : schemaName;

		//compose new schema name
		String newSchemaName = null;
		for (Rule rule : renameSchema.keySet())
		{
			if (("RENAME_SCHEMA".equals(rule.getAction())))
			{
				Map<String, String> scopeMap = renameSchema.get(rule);
				// schemaName was replaced by "" when null, so String.matches always has a string
				// to test.
				if (isInScope(rule, scopeMap.get(SCOPE_SCHEMA_NAME), schemaName, "Schema") && 
					isInScope(rule, scopeMap.get(SCOPE_TABLE_NAME), tableName, "Table"))
				{
					// Matching rules chain, each working on the result of the previous one:
					// ADD_PREFIX "STG_" followed by CONVERT_LOWER turns "Sales" into "stg_sales".
					// null is returned when no rule matches.
					newSchemaName = rename(rule, (newSchemaName != null ? newSchemaName : schemaName));
				}
			}
		}

		return newSchemaName;
	}

	/**
	 * Process rename global rule rules in defined order.
	 */
	public String processRenameTable(String schemaName, String tableName)
	{
		//use empty string instead of null.
		schemaName = schemaName == null ? "" : schemaName;

		//compose new table name
		String newTableName = null;
		for (Rule rule : renameTable.keySet())
		{
			if (("RENAME_TABLE".equals(rule.getAction())))
			{
				Map<String, String> scopeMap = renameTable.get(rule);
				if (isInScope(rule, scopeMap.get(SCOPE_SCHEMA_NAME), schemaName, "Schema") &&
					isInScope(rule, scopeMap.get(SCOPE_TABLE_NAME), tableName, "Table"))
				{
					// Chains exactly as for schemas; a null result means no rename rule matched
					// this table.
					newTableName = rename(rule, (newTableName != null ? newTableName : tableName));
				}
			}
		}

		return newTableName;
	}

	/**
	 * Process add column rules in defined order.
	 */
	public void processAddColumns(MIRConnectionDataSet packageConnector, String schemaName, String tableName)
	{
		//use empty string instead of null.
		schemaName = schemaName == null ? "" : schemaName;

		//add columns in all matched scopes.
		for (Rule rule : addColumn.keySet())
		{
			if (("ADD_COLUMN".equals(rule.getAction())))
			{
				Map<String, String> scopeMap = addColumn.get(rule);
				if (isInScope(rule, scopeMap.get(SCOPE_SCHEMA_NAME), schemaName, "Schema") &&
					isInScope(rule, scopeMap.get(SCOPE_TABLE_NAME), tableName, "Table"))
				{
					//get expression and strip quote characters
					String expression = rule.getExpression();
					// init admitted only expressions wrapped in single quotes, so an expression of
					// 'NEW_COL' gives the column name NEW_COL.
					if (expression.length() > 0 && expression.startsWith("'") && expression.endsWith("'"))
					{
						expression = expression.substring(1, expression.length() - 1);
					}

					//create feature.
					MIRFeature feature = packageConnector.getFeature(expression);
					// An existing column of the same name is reused, so the rule never adds a
					// duplicate feature.
					if (feature == null)
					{
						feature = new MIRConnectionDataAttribute();
						feature.setName(expression);
						feature.setLineageOption(1);
						packageConnector.addFeature(feature);
					}

					//set computation
					if (rule.getColumn() != null && rule.getColumn().getComputationExpression() != null)
					{
						// The computation expression is stored on the feature as its logical
						// operation in string form, whether the feature was new or reused.
						propertyManager.setLogicalOperation(feature, Util.getExpressionAsString(rule.getColumn().getComputationExpression()));
					}
				}
			}
		}
	}

	/**
	 * processDropColumnSourceTable apply drop column rules.
	 */
	public void processDropColumnSourceTable(MIRConnectionDataSet packageConnector, String schemaName, String tableName)
	{
		//use empty string instead of null.
		schemaName = schemaName == null ? "" : schemaName;

		//ensure dropped columns exist in all matched scopes.
		for (Rule rule : dropColumn.keySet())
		{
			if (("DROP_COLUMN".equals(rule.getAction())))
			{
				Map<String, String> scopeMap = dropColumn.get(rule);
				if (isInScope(rule, scopeMap.get(SCOPE_SCHEMA_NAME), schemaName, "Schema") &&
					isInScope(rule, scopeMap.get(SCOPE_TABLE_NAME), tableName, "Table"))
				{
					// cacheDropColumn admitted only non-empty names without '%', so this is a
					// literal column name.
					String columnName = rule.getColumn().getWhereColumnName();

					//create feature in source.
					MIRFeature feature = packageConnector.getFeature(columnName);
					// The column is created on the source dataset when absent, so the dropped
					// column still exists on the source side.
					if (feature == null)
					{
						feature = new MIRConnectionDataAttribute();
						feature.setName(columnName);
						packageConnector.addFeature(feature);
					}
				}
			}
		}
	}

	/**
	 * processDropColumnTargetTable apply drop column rules.
	 */
	public void processDropColumnTargetTable(MIRConnectionDataSet packageConnector, String schemaName, String tableName)
	{
		//use empty string instead of null.
		schemaName = schemaName == null ? "" : schemaName;

		//drop columns in all matched scopes.
		for (Rule rule : dropColumn.keySet())
		{
			if (("DROP_COLUMN".equals(rule.getAction())))
			{
				Map<String, String> scopeMap = dropColumn.get(rule);
				if (isInScope(rule, scopeMap.get(SCOPE_SCHEMA_NAME), schemaName, "Schema") &&
					isInScope(rule, scopeMap.get(SCOPE_TABLE_NAME), tableName, "Table"))
				{
					//cleanup target feature if was not processed by toColumn and fromColumn processing.
					MIRFeature feature = packageConnector.getFeature(rule.getColumn().getWhereColumnName());
					// Features the propertyManager reports as processed by manipulations are kept;
					// only untouched ones named by the rule are deleted.
					if (feature != null && !propertyManager.isProcessedByManipulations(feature))
					{
						feature.delete();
					}
				}
			}
		}
	}

	/**
	 * A rename needs a from or to value unless it only changes case, and RENAME_EXPRESSION
	 * sub-actions are rejected.
	 */
	private String cacheRenameSchema(Rule rule, Map<String, String> scopeMap)
	{
		//analyze source-replacement scheme
		if (rule.getToValue() == null && rule.getFromValue() == null && !"CONVERT_LOWER".equals(rule.getSubAction()) && !"CONVERT_UPPER".equals(rule.getSubAction()))
		{
			return "Schema transform value is not specidied. ";
		}
		else if ("RENAME_EXPRESSION".equals(rule.getSubAction()))
		{
			return "Unsupported rename table expression: '" + rule.getToValue() + "'. ";
		}
		else
		{
			renameSchema.put(rule, scopeMap);
			return "";
		}
	}

	@SuppressWarnings("unused")
	private String cacheRenameTable(Rule rule, Map<String, String> scopeMap)
	{
		//analyze source-replacement scheme
		if (rule.getToValue() == null && rule.getFromValue() == null && !"CONVERT_LOWER".equals(rule.getSubAction()) && !"CONVERT_UPPER".equals(rule.getSubAction()))
		{
			return "Table name transform value is not specidied. ";
		}
		else if ("RENAME_EXPRESSION".equals(rule.getSubAction()))
		{
			return "Unsupported rename table expression: '" + rule.getToValue() + "'. ";
		}
		else
		{
			renameTable.put(rule, scopeMap);
			return "";
		}
	}

	@SuppressWarnings("unused")
	private String cacheAddColumn(Rule rule, Map<String, String> scopeMap)
	{
		// Only a literal name in single quotes, such as 'AUDIT_TS', is accepted; a null or
		// unquoted expression is rejected.
		String expression = rule.getExpression();
		if (expression != null && expression.startsWith("'") && expression.endsWith("'"))
		{
			addColumn.put(rule, scopeMap);
			return "";
		}
		else
		{
			return "The column name is defined as an expression or the column name is not specified: '" + expression + "'. ";
		}
	}

	@SuppressWarnings("unused")
	private String cacheDropColumn(Rule rule, Map<String, String> scopeMap)
	{
		Column column = rule.getColumn();
		// The column scope must be one concrete name: a name containing '%' is rejected as a
		// wildcard, and a missing column or name is rejected as unspecified.
		if (column != null && column.getWhereColumnName() != null && !column.getWhereColumnName().isEmpty() && !column.getWhereColumnName().contains("%"))
		{
			dropColumn.put(rule, scopeMap);
			return "";
		}
		else if (column != null && column.getWhereColumnName() != null)
		{
			return "Unsuported column name scope wild card: '" + column.getWhereColumnName() + "'. ";
		}
		else
		{
			return "Column name scope is not specified. ";
		}
	}

	/**
	 * Applies the rule's rename sub-action to the given name.
	 */
	private String rename(Rule rule, String oldName)
	{
		// Unknown sub-actions leave the name unchanged, and the REMOVE and REPLACE cases also
		// leave it unchanged when the affix is absent.
		String newName = oldName;

		String fromValue = rule.getFromValue();
		String toValue = rule.getToValue();

		switch (rule.getSubAction())
		{
			case "RENAME":
				newName = toValue;
				break;

			case "ADD_SUFFIX":
				newName = newName + toValue;
				break;

			case "ADD_PREFIX":
				newName = toValue + newName;
				break;

			case "REMOVE_SUFFIX":
				// REMOVE_SUFFIX and REMOVE_PREFIX take the affix from toValue, not from fromValue.
				if (newName.endsWith(toValue))
				{
					newName = newName.substring(0, newName.length() - toValue.length());
				}
				break;

			case "REMOVE_PREFIX":
				if (newName.startsWith(toValue))
				{
					newName = newName.substring(toValue.length(), newName.length());
				}
				break;

			case "REPLACE_SUFFIX":
				// With fromValue "_OLD" and toValue "_NEW", "ORDERS_OLD" becomes "ORDERS_NEW",
				// while "ORDERS" stays as it is.
				if (newName.endsWith(fromValue))
				{
					newName = newName.substring(0, newName.length() - fromValue.length());
					newName = newName + toValue;
				}
				break;

			case "REPLACE_PREFIX":
				if (newName.startsWith(fromValue))
				{
					newName = newName.substring(fromValue.length(), newName.length());
					newName = toValue + newName;
				}
				break;

			case "CONVERT_UPPER":
				newName = newName.toUpperCase();
				break;

			case "CONVERT_LOWER":
				newName = newName.toLowerCase();
				break;

			default:
				break;
		}
		return newName;
	}

	/**
	 * Scope filtering.
	 */
	@SuppressWarnings("unused")
	private boolean isInScope(Rule rule, String scopePattern, String text, String label)
	{
		// A null pattern accepts any name; a mismatch is logged at debug level before false is
		// returned.
		if ((scopePattern == null) || text.matches(scopePattern))
		{
			return true;
		}
		else
		{
			MBC_QR.DEBUG_MSG.log(new Object[] { label + "[" + text + "] do not match " + label + " filter: " + scopePattern });
			return false;
		}
	}

	private static String getScopePattern(String text)
	{
		// Null or empty scope text falls through to ".*", which matches everything.
		if (text != null && !text.isEmpty())
		{
			//normalize %% -> %
			text = text.trim();
			// Repeated '%' characters collapse to one, so "A%%%B" is handled as "A%B".
			while (text.contains("%%"))
			{
				text = text.replace("%%", "%");
			}

			//universal regex '%'
			if (text.equals("%"))
			{
				return ".*";
			}

			//optimization - exact match
			if (!text.contains("%"))
			{
				// Text without '%' is quoted as a literal, so "ORDERS" matches only "ORDERS" and
				// dots or other regex characters have no special meaning.
				return "^" + Pattern.quote(text) + "$";
			}

			//compose regex for % scopes
			String regex = "";
			if (text.startsWith("%"))
			{
				regex += ".*";
			}

			//create text pieces without %
			String[] patterns = text.split("%");

			//create regex pieces
			for (int i = 0; i < patterns.length; i++)
			{
				// split drops trailing empty strings and the leading empty piece is skipped here,
				// so "%X%Y" gives ".*", quoted X, ".*", quoted Y, that is ^.*\QX\E.*\QY\E$.
				if (!patterns[i].isEmpty())
				{
					regex += Pattern.quote(patterns[i]);
					if (i != patterns.length - 1)
					{
						regex += ".*";
					}
				}
			}

			// A trailing '%' is handled here because split left no piece for it; "ABC%" becomes
			// ^\QABC\E.*$.
			if (text.endsWith("%"))
			{
				regex += ".*";
			}

			//return '^' and '$' for exact match
			return "^" + regex + "$";
		}
		return ".*";
	}
}
