/*
 * Turns a parameter file into a tree of parameter contexts under the parameter model by overriding
 * the base loader's hooks for header detection, header-to-context lookup and value storage.
 * isContextLine recognises bracketed section headers. getContext walks the dotted header path to
 * find or create nested named contexts: a folder, a workflow with its worklets and sessions, or a
 * mapping. setParameterValue sends connection settings to ConnectionManager, Util or Environment,
 * stores the static directory prefix in a static field, files mapplet-qualified names under a
 * mapplet context, and normalises every other name before handing it to the base class. In cloud
 * mode getContext first swaps headers through a mapping file, which it loads once.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRParameterFileLoader;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRAnyParameterContext;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRParameterContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class InfaParameterFileLoader extends MIRParameterFileLoader {
	Environment environment = Environment.getInstance();
	// cloud parameter section names mapped to the section lines they stand for
	Map<String, String> cloudParameterSectionsMapping;
	/**
	 * Compared exactly, after trimming, in setParameterValue; the matching value goes into
	 * parameterFilePathPrefix instead of any context.
	 */
	public final static String STATIC_DIRECTORY_PREFIX = "$Static_Directory_Prefix@@";
	/**
	 * Static, so every loader instance shares it and the last assignment wins.
	 */
	public static String parameterFilePathPrefix = "";
	
	@Override
	protected boolean isContextLine(String i_strLine) 
	{
		int
			lnI = 0;
		
		// Skips leading spaces and tabs, so an indented "[...]" still counts as a header; blank or
		// whitespace-only lines return false.
		for( ; lnI < i_strLine.length() && (i_strLine.getBytes()[lnI] == ' ' || i_strLine.getBytes()[lnI] == '\t') ; lnI++ );
		if( lnI < i_strLine.length() && i_strLine.getBytes()[lnI] == '[')
			return true;
		return false;
	}

	@Override
	protected MIRElement getContext(String i_strLine) {
		int
			lnI = 0,
			lnBeginExtent,
			lnEndExtent;
		MIRElement
			lotResult = null;
		String
			onlyService = null;
		Vector
			losItems;
		boolean
		  isCloudExtent = false;
		
		if( environment.isCloud() ) {
			// The map is created before the file is read, so it stays non-null even when no file
			// exists and the load is never retried.
			if(cloudParameterSectionsMapping == null) {
				loadCloudParameterSectionsMapping();
			}
			// The whole raw line is the key, so it must match the mapping file's left side
			// exactly, brackets included.
			if(cloudParameterSectionsMapping.containsKey(i_strLine)) {
				 i_strLine = cloudParameterSectionsMapping.get(i_strLine);
				 isCloudExtent = true;
			}
		}

		for( ; lnI < i_strLine.length() && (i_strLine.getBytes()[lnI] == ' ' || i_strLine.getBytes()[lnI] == '\t') ; lnI++ );
		if( ! (lnI < i_strLine.length() && i_strLine.getBytes()[lnI] == '[') )
			assert( lnI < i_strLine.length() && i_strLine.getBytes()[lnI] == '[');
		lnBeginExtent = lnI;
		// Stops at ']' or at end of line; with no ']' the name runs to the end of the line.
		for( ++lnI; lnI < i_strLine.length() && i_strLine.getBytes()[lnI] != ']'; lnI++ );
		lnEndExtent = lnI;
		String locFullName = i_strLine.substring(lnBeginExtent + 1, lnEndExtent);
		// Example: "[Folder.WF:wf1.ST:s1]" yields "Folder.WF:wf1.ST:s1"; "[]" or "[global]" in any
		// case resolves to the parameter model itself.
		if( locFullName.isEmpty() || locFullName.equalsIgnoreCase("GLOBAL") )
			lotResult = getParameterModel();
		else {
			losItems = new Vector();
			lnEndExtent = locFullName.indexOf(".");

			//Cloud properties based on section names pattern which cannot be correct parsed.
			if( isCloudExtent && locFullName.contains(".WF:") )
			{
				int inI = locFullName.indexOf("WF:");
				if( inI > 0)
				{
					losItems.add(locFullName.substring(0, inI - 1));
					losItems.add(locFullName.substring(inI, locFullName.length()));
				}
			}
			else {
				// Splits on every dot: "F.WF:w.ST:s" becomes ["F", "WF:w", "ST:s"]; a name with no
				// dot yields one item.
				while( lnEndExtent >= 0) {
					losItems.add(locFullName.substring(0, lnEndExtent));
					locFullName = locFullName.substring(lnEndExtent + 1);
					lnEndExtent = locFullName.indexOf(".");
				}
				losItems.add(new String(locFullName));
			}
			try {
				// With several items the first is always a folder context directly under the
				// model, and the second is either a "WF:" workflow or a plain mapping name.
				if( losItems.size() != 1) {
					lnI = 0;
					MIRNamedParameterContext
						lotContext = getParameterContext(
								getParameterModel(),
								(String)losItems.get(lnI++),
								(short)157,
								"");
					locFullName = (String)losItems.get(lnI++);
					if( locFullName.toUpperCase().startsWith("WF:"))
					{
						// The workflow sits under a "Workflows" child of the folder, named without
						// its three-character "WF:" prefix.
						lotContext = getParameterContext(
								getParameterContext(
										lotContext,
										"Workflows",
										(short)157),
								locFullName.substring(3),
								(short)278);
						while( lnI < losItems.size() ){
							// keep the context reached so far for the error path
							lotResult = lotContext;
							locFullName = (String)losItems.get(lnI++);
							// Assumes a three-character prefix; items with neither "WT:" nor "ST:"
							// leave the context unchanged.
							onlyService = locFullName.substring(3);
							if( locFullName.toUpperCase().startsWith("WT:") )
								lotContext = getParameterContext(
											lotContext, 
											onlyService,
											(short)283,
											"WORKLET");
							else if( locFullName.toUpperCase().startsWith("ST:") )
							{
								// Sessions hang from an unnamed child of the current workflow or
								// worklet, created on first use, so repeated headers reuse the
								// same contexts.
								MIRAnyParameterContext
									lotSessions = (MIRAnyParameterContext)lotContext.getChildParameterContext("");
								if( lotSessions == null)
								{
									lotSessions = new MIRAnyParameterContext();
									lotContext.addChildParameterContext(lotSessions);
								}
								lotContext = getParameterContext(
										lotSessions,
										onlyService,
										(short)283,
										"MAPPING");
							}
						}
						lotResult = lotContext;
					}
					else
					{
						// Example: "[F.M1]" places mapping M1 under the unnamed child of folder F.
						MIRAnyParameterContext
							lotMappings = (MIRAnyParameterContext)lotContext.getChildParameterContext("");
						if( lotMappings == null)
						{
							lotMappings = new MIRAnyParameterContext();
							lotContext.addChildParameterContext(lotMappings);
						}
						lotResult = getParameterContext(
								lotMappings,
								locFullName,
								(short)283,
								"MAPPING");
					}
				}
				else if( (onlyService = ((String)losItems.get(0))).indexOf(":") < 0 )
				{
					MIRAnyParameterContext
						lotMappings = (MIRAnyParameterContext)getParameterModel().getParameterContext("");
					if( lotMappings == null)
					{
						lotMappings = new MIRAnyParameterContext();
						getParameterModel().addParameterContext(lotMappings);
					}
					lotResult = getParameterContext(
							lotMappings,
							onlyService,
							(short)283,
							"MAPPING");
				}
				else if( onlyService.toUpperCase().startsWith("SERVICE:") )
				{
					lotResult = getParameterModel();
				}
			} catch ( Exception loEx){
				MBI_IPC.DEBUG_ERROR.log("Not supported Parameter File Section", i_strLine);
			}
		}
					
		return lotResult;
	}

	@Override
	protected void setParameterValue(MIRElement i_otContext, String i_strName,
			String i_strValue) {
		String
			locValue = i_strValue.trim(),
			locParameterName;

		// "<null>" becomes an empty value; otherwise one pair of surrounding double quotes is
		// removed, so "\"abc\"" becomes abc.
		if( locValue.equals("<null>") )
			locValue = "";
		else if( locValue.length() > 0 )
		{
			byte
				c = locValue.getBytes()[0];
			if( c == '"' && locValue.getBytes()[locValue.length() - 1] == c ) //begins quote and ends by the same
				locValue = locValue.substring(1, locValue.length() - 1);
		}
		try {
			// The "CONNECTION." prefix matches in any case, but the suffixes below are
			// case-sensitive; "Connection.Src.DBTYPE=X" acts on connection "Src".
			if( (locParameterName = i_strName.trim()).toUpperCase().startsWith("CONNECTION.") )
			{//Create connection object reference
				if( locParameterName.endsWith(".DBTYPE") )
				{
					i_strName = locParameterName.substring("CONNECTION.".length(), locParameterName.length() - ".DBTYPE".length());
					// "*" changes the environment's default database type instead of one named
					// connection.
					if( i_strName.equals("*") )
						Environment.getInstance().changeDefaultDbType(locValue);
					else
						Util.getConnectionModel(i_strName, locValue, (byte)0, locValue);
					
					MIRDataStoreVersion
						lotDSV = Util.getDataStoreVersion(locValue, null);
					// Runs after the type has been applied; the resulting MIRException is caught
					// and logged below, so the setting stays.
					if( lotDSV == null || ! lotDSV.isValid() )
						throw new MIRException(MBI_IPC.WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS.getMessage(locParameterName, i_strValue));
				}
				else
				{
					// A connection key with none of these suffixes is ignored without a message.
					if( locParameterName.endsWith(".DEFAULTPATH") )
					{
						i_strName = locParameterName.substring("CONNECTION.".length(), locParameterName.length() - ".DEFAULTPATH".length());
						ConnectionManager.getInstance().getConnectionProperties(i_strName).setDefaultPath(locValue);
					}
					else if( locParameterName.endsWith(".ALIAS") )
					{
						i_strName = locParameterName.substring("CONNECTION.".length(), locParameterName.length() - ".ALIAS".length());
						ConnectionManager.getInstance().getConnectionProperties(i_strName).setAlias(locValue);
					}
					else if( locParameterName.endsWith(".SCHEMA") )
					{
						i_strName = locParameterName.substring("CONNECTION.".length(), locParameterName.length() - ".SCHEMA".length());
						ConnectionManager.getInstance().getConnectionProperties(i_strName).setDefaultSchema(locValue);
					}
				}
			}
			else if( locParameterName.equals(STATIC_DIRECTORY_PREFIX) )
			{
				parameterFilePathPrefix = locValue;
			}
			else
			{
				int
					lnB = locParameterName.indexOf(".$");
				// Example: "mplt1.$$P" stores "$$P" under mapplet context "mplt1"; lnB must be
				// positive, so a name starting with ".$" falls to the plain branch.
				if( lnB > 0 )
				{
					String
						subLocContext = locParameterName.substring(0, lnB);
	
					i_strName = locParameterName.substring(lnB + 1);
					
					MIRAnyParameterContext
						lofContext = null;
					
					// Type 258 uses the model's unnamed context and type 303 the current context's
					// unnamed child; for any other type the value is dropped.
					if( i_otContext.isInstanceOf((short)258) )
					{
						lofContext = (MIRAnyParameterContext)getParameterModel().getParameterContext("");
						if( lofContext == null)
						{
							lofContext = new MIRAnyParameterContext();
							getParameterModel().addParameterContext(lofContext);
						}
					}
					else if( i_otContext.isInstanceOf((short)303) )
					{
						lofContext = (MIRAnyParameterContext)((MIRParameterContext)i_otContext).getChildParameterContext("");
						if( lofContext == null)
						{
							lofContext = new MIRAnyParameterContext();
							((MIRParameterContext)i_otContext).addChildParameterContext(lofContext);
						}
					}
					if(lofContext != null)
						super.setParameterValue( getParameterContext(
								lofContext,
								subLocContext,
								(short)283,
								"MAPPLET"), i_strName, locValue);
				}
				else
				{
					i_strName = locParameterName;
					if( i_strName.length() > 0 )
					{
						// Names not starting with '$', not wrapped in '~', and not one of the
						// three built-in time names get "$$" and upper case: "myVar" becomes
						// "$$MYVAR"; names already starting with '$' keep their case.
						if( i_strName.getBytes()[0] != '$' && !( i_strName.getBytes()[0] == '~' && i_strName.getBytes()[i_strName.length() - 1] == '~') && !i_strName.equals("SESSSTARTTIME") && !i_strName.equals("SYSDATE") && !i_strName.equals("WORKFLOWSTARTTIME") )
							i_strName = "$$".concat(i_strName.toUpperCase());
						super.setParameterValue(i_otContext, i_strName, locValue);
					}
				}
			}
		} catch (MIRException loEx) {
			MBI_IPC.DEBUG_ERROR.log(loEx.getMessage(), loEx.toString());
		}
	}
	
	/**
	 * Gets the named parameter context of the model, creating it when missing.
	 */
	MIRNamedParameterContext getParameterContext(MIRDiModel i_olModel, String i_strElementName, short i_slMirContextElementType, String i_strNativeType)
	{
		// Get-or-create by name: the type and native type apply only when the context is created,
		// so an existing context keeps the ones it was made with.
		MIRNamedParameterContext
			lotContext = (MIRNamedParameterContext)i_olModel.getParameterContext(i_strElementName);
		if( lotContext == null)
		{
			lotContext = new MIRNamedParameterContext();
			lotContext.setName(i_strElementName);
			lotContext.setContextElementType(i_slMirContextElementType);
			lotContext.setNativeType(i_strNativeType);
			i_olModel.addParameterContext(lotContext);
		}
		return lotContext;
	}

	MIRNamedParameterContext getParameterContext(MIRParameterContext i_otParentContext, String i_strElementName, short i_slMirContextElementType)
	{
		// Same lookup with an empty native type.
		return getParameterContext(i_otParentContext, i_strElementName, i_slMirContextElementType, "");
	}
	
	MIRNamedParameterContext getParameterContext(MIRParameterContext i_otParentContext, String i_strElementName, short i_slMirContextElementType, String i_strNativeType)
	{
		MIRNamedParameterContext
			lotContext = (MIRNamedParameterContext)i_otParentContext.getChildParameterContext(i_strElementName);
		if( lotContext == null)
		{
			lotContext = new MIRNamedParameterContext();
			lotContext.setName(i_strElementName);
			lotContext.setContextElementType(i_slMirContextElementType);
			lotContext.setNativeType(i_strNativeType);
			i_otParentContext.addChildParameterContext(lotContext);
		}
		return lotContext;
	}

	InfaParameterFileLoader(MIRDiModel i_portParameterModel,
			MIRFolderContent i_portFolderConnections) {
		super(i_portParameterModel, i_portFolderConnections);
	}

	public void loadCloudParameterSectionsMapping() {
		cloudParameterSectionsMapping = new HashMap<>();
		File parameterSectionsMapping = null;
		// An explicit path from the environment wins; otherwise the default-named file is looked
		// for only when the input is a directory.
		if(environment.getCloudParameterSectionsMapping().isEmpty()) {
			File workOnThisInput = environment.getInput();
			if( workOnThisInput.isDirectory() ) {
				parameterSectionsMapping =
					new File(
						workOnThisInput.toString(),
						"miti_$$parameter_sections_mapping");
			}
		}
		else {
			parameterSectionsMapping = new File(environment.getCloudParameterSectionsMapping());
		}
		
		if( parameterSectionsMapping != null ) {
			MBI_IPC.DEBUG_LINE.log(String.format("Trying to load parameter sections at %s" ,parameterSectionsMapping.getPath()));
			if(parameterSectionsMapping.exists()) {
				MBI_IPC.DEBUG_LINE.log("Loading parameter sections");		
				try (BufferedReader reader = new BufferedReader(new FileReader(parameterSectionsMapping))) {
					String lnS;
					while( (lnS = reader.readLine()) != null ) {						
						// A line "[A]=[B]" maps key "[A]" to value "[B]"; lines without "]=[" are
						// skipped, and a repeated key keeps the later value.
						final int index = lnS.indexOf("]=[");
						if(index > -1) {
							cloudParameterSectionsMapping.put(lnS.substring(0, index + 1), lnS.substring(index + 2, lnS.length()));
						}
					}
				} catch( Exception loEx ) {
					// Entries read before an error stay in the map.
					MBI_IPC.DEBUG_ERROR.log(loEx, "Loading parameter sections error.");
				}						
			}
		}		
	}

}
