/*
 * Imports a directory of Snowflake catalogs by giving the catalog-based directory import a
 * Snowflake model processor and a parser for operations that are not SQL. When an operation is
 * JavaScript, the procedure body runs in a GraalVM polyglot context after helper scripts from the
 * bridge template directory are loaded. The SQL text left in the results array of the snowflake
 * global is read back. Those statements are wrapped into a synthetic CREATE PROCEDURE, passed to
 * the SQL operation parser, and then the classifier map's operation is set back to the model's
 * Script property value.
 */
package MITI.bridges.jdbc4.Import.database.snowflake;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.parsers.DiOperationParser;
import MITI.bridges.jdbc4.Import.DataIntegration.DiOperationHelper;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.jdbc4.Import.database.snowflake.mir.SnowflakeMultiModelProcessor;
import MITI.bridges.mimb.MIRSetup;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.util.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Engine;
import org.graalvm.polyglot.Value;

public class SnowflakeDirectoryImporter
extends CatalogBasedDirectoryImporter
{
	/**
	 * Basic constructor
	 */
	public SnowflakeDirectoryImporter()
	{
		super();
	}

	/**
	 * Return specific (snowflake) instance of the model processor
	 * @param opts importer options
	 * @return processor
	 */
	@Override
	protected ModelProcessor getMultiModelProcessor(ImportOptions opts)
	{
		// Each call builds a new processor bound to the given options; nothing is cached here.
		return new SnowflakeMultiModelProcessor(opts);
	}

	/**
	 * Creation of Snowflake Importer
	 */
	@Override
	protected ModelItemImporter createModelItemImporter()
	{
		// Starts from the base importer and only replaces its operation helper's alternate parser,
		// so operations routed to that parser go to parseSnowflakeOperation.
		ModelItemImporter importer = super.createModelItemImporter();
		importer.getOperationHelper().setAlternateParser(new DiOperationHelper.NonSqlAlternateParser()
		{
			@Override
			public void parseOperation(MIRDiModel model, MIRConnectionPackage mircp, MIRClassifier classifier, String operation, String language)
			{
				parseSnowflakeOperation(model, mircp, classifier, operation, language);
			}
		});
		return importer;
	}

	/**
	 * Parsing of module, if language is not a SQL
	 * @param model di inspector
	 * @param mircp package
	 * @param classifier classifier
	 * @param operation operation string (Snowflake specific JavaScript function)
	 * @param language operation DbType (either SQL or JavScript)
	 */
	private void parseSnowflakeOperation(MIRDiModel model, MIRConnectionPackage mircp, MIRClassifier classifier, String operation, String language)
	{
		// A missing or empty operation, or a missing classifier, produces nothing; the classifier
		// is needed because its features become the procedure parameters.
		if (operation == null || operation.isEmpty() || classifier == null) {
			return;
		}

		// Read up front so it can be logged if execution fails and written back onto the
		// classifier map after the synthetic procedure has been parsed.
		final String currentModuleOperation = MIRUdpLib.getPropertyValueValue(MIRUdpLib.fetchPropertyType(model,
				model.getElementType(),
				"Script", (byte) 0,
				"", "", "SQL_VARCHAR", false), model);

		// Only JavaScript operations are handled; any other language leaves the model untouched.
		if ("JAVASCRIPT".equalsIgnoreCase(language)) {
			List<String> chunkSql = new LinkedList<>();
			// the following line is used prevent this warning:
			// "[engine] WARNING: The polyglot context is using an implementation that does not support runtime compilation."
			Engine engine = Engine.newBuilder()
					.option("engine.WarnInterpreterOnly", "false")
					.build();
			// The context is closed even when evaluation throws; any exception is caught below and
			// only logged, keeping whatever SQL was collected before the failure.
			try (Context context = Context.newBuilder().engine(engine).build()) {
				// Helper functions are evaluated first so they exist when the wrapped procedure
				// body runs.
				context.eval("js", loadJsFiles().toString());

				// escape JS parameters
				List<String> args = classifier.getFeatures().stream().map(feature->feature.getName()).collect(Collectors.toList());
				// Each parameter is passed as a quoted placeholder string: a feature named ID
				// becomes the argument ":ID", so SQL text the body builds from it contains :ID
				// rather than a value.
				List<String> argsEscaped = new LinkedList<>();
				for (String arg : args)
					argsEscaped.add("\":" + arg + "\"");

				// Wraps the body in a function whose parameters are the feature names and calls it
				// at once; for features A and B this evaluates var sp = function(A,B) {body};
				// sp(":A",":B");.
				context.eval("js", "var sp = function(" + StringUtil.join(args, ",") + ") {" + operation + "}; sp(" + StringUtil.join(argsEscaped, ",") + ");");

				// Each array element with a sqlText member contributes one statement, in array
				// order; other members are ignored.
				final Value results = context.eval("js", "snowflake.results;");
				if (results.hasArrayElements()) {
					for (int i = 0; i < results.getArraySize(); ++i) {
						Value arrayElement = results.getArrayElement(i);
						if (arrayElement.hasMembers()) {
							Set<String> memberKeys = arrayElement.getMemberKeys();
							for (final String key : memberKeys) {
								if ("sqlText".equals(key)) {
									final String sqlText = arrayElement.getMember(key).asString();
									if (sqlText != null) {
										chunkSql.add(sqlText);
									}
								}
							}
						}

					}
				}
			} catch (Exception ex) {
				MBI_SNWFLK.WRN_ISNOT_PARSED.log(ex, language, model.getName(), ex.getMessage());
				BLIB.DBG_DEBUG.log("Javascript function: " + currentModuleOperation);
			}

			// Nothing is parsed when no SQL was captured, including when execution failed before
			// collecting any.
			if (!chunkSql.isEmpty()) {
				final String joinedSqlChunks = StringUtil.join(chunkSql, ";");
				// Builds a synthetic procedure so the SQL parser sees plain SQL: for model P,
				// feature X of type NUMBER and captured statements s1 and s2 the text is CREATE
				// PROCEDURE P (X NUMBER) BEGIN s1;s2 END;.
				String procedureText = "CREATE PROCEDURE " + model.getName() + " ";
				List<String> args = new LinkedList<>();
				for (MIRFeature feature : classifier.getFeatureByPosition()) {
					args.add(feature.getName() + " " + feature.getType().getName());
				}
				procedureText += "(" + StringUtil.join(args, ",") + ")";
				procedureText += " BEGIN " + joinedSqlChunks + " END;";

				// The SQL dialect for parsing is derived from the model's system type.
				DiOperationParser parser = new DiOperationParser(model, mircp, 0, MIRExpressionAnalyzer.getExpressionDatabaseType(model.getSystemType()), classifier, null);
				// Only the first classifier map is used; its operation is temporarily replaced by
				// the synthetic procedure text so the parser reads it.
				MIRClassifierMap classifierMap = (MIRClassifierMap)model.getClassifierMaps().iterator().next();
				classifierMap.setOperation(procedureText);
				try {
					parser.parse(classifierMap);
				} catch (MIRException ex) {
					MBI_SNWFLK.WRN_ISNOT_PARSED.log(ex, language, model.getName(), ex.getMessage());
					BLIB.DBG_DEBUG.log("Procedure Sql: " + procedureText);
				}
				// Restores the Script value whether or not parsing succeeded, so the map keeps the
				// JavaScript source rather than the generated procedure.
				classifierMap.setOperation(currentModuleOperation);
			}
		}
	}


	/**
	 * Load javascript functions
	 * @return concatenated sources of the javascript files
	 */
	private static StringBuilder loadJsFiles()
	{
		// Load javascript functions sources as a single string
		StringBuilder functions = new StringBuilder();
		// A failure to resolve the template directory is only logged and leaves the returned
		// script empty.
		try {
			File bridgeDir = new File(MIRSetup.getDefault().getBridgeTemplateDirectory(), "JdbcSnowflake/js/");

			// filter js files in the bridge template directory
			FileFilter filter = new FileFilter()
			{
				@Override
				public boolean accept(File file)
				{
					// Subdirectories and files not ending in .js are skipped; files are
					// concatenated in the order listFiles returns them.
					return !file.isDirectory() && file.getName().endsWith(".js");
				}
			};
			File[] filesArray = bridgeDir.listFiles(filter);
			for (File file : filesArray) {
				try {
					String js = new String(Files.readAllBytes(Paths.get(file.getAbsolutePath())));
					// Each file is preceded by a line comment holding its absolute path, which
					// keeps the concatenated script traceable in the debug log.
					functions.append(System.lineSeparator() + "//" + file.getAbsolutePath() + System.lineSeparator());
					functions.append(js);
				} catch (IOException ex) {
					// An unreadable file is logged and skipped; the remaining files are still
					// loaded.
					BLIB.DBG_DEBUG.log(ex, ex.getMessage());
				}
			}
		} catch (MIRException ex) {
			BLIB.DBG_DEBUG.log(ex, ex.getMessage());
		}

		BLIB.DBG_DEBUG.log("Project javaScript:" + functions);
		return functions;
	}
}
