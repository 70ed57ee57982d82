/*
 * Reads the XML parts of an xlsx package to pull out lineage facts: sheet names keyed by part
 * path, Power Query formulas from the embedded data mashup, and pivot table names, source kinds,
 * source names, connection ids, fields and external link targets. Each pivot helper reaches either
 * the pivot table part or its cache definition part through POI, parses it with getDOM into a
 * MIRDOM tree, and walks named child elements. A part that cannot be read gives an empty or null
 * answer instead of an exception. Pivot field extraction reads cache fields first, because axis
 * and data fields take their original names from them by position. Relative external link targets
 * are resolved against the workbook's own location.
 */
package MITI.bridges.excelfile.lineage;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.qdeff.QueryDefinitionFileFormat;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.opc.PackageRelationshipCollection;
import org.apache.poi.xssf.usermodel.XSSFPivotTable;

/**
 * 
 *  Common util for functionality related to xlsx format.
 *
 */
public class XlsxUtil {

	/**
	 * Kinds of pivot data source that getPivotTableSourceType tells apart from the cache
	 * definition's cacheSource element.
	 */
	public enum PivotTableSourceType{
		EXTERNAL_QUERY,
		EXTERNAL_CONNECTION,
		EXTERNAL_SHEET,
		EXTERNAL_TABLE,
		WORKSHEET_TABLE,
		WORKSHEET_SHEET
	}
	
	/**
	 * Roles a pivot field can play, each with a display label and the element type code handed to
	 * the model; COLUMN, ROW, FILTER and FIELD share one code, VALUE has its own.
	 */
	public enum PivotTableFeatureType{
		COLUMN("Column", (short) 88),
		ROW("Row", (short) 88),
		VALUE("Value", (short) 97),
		FILTER("Filter", (short) 88),
		FIELD("Field", (short) 88);
		
		private String nativeType;
		private short mirType;
		
		private PivotTableFeatureType(String nativeType, short type){
			this.nativeType = nativeType;
			this.mirType = type;
		}
		
		public String getNativeType(){
			return nativeType;
		}
		
		public short getElementType(){
			return mirType;
		}
	}
	
	/**
	 * One pivot field as read from the XML. name is the custom caption if present, otherwise the
	 * cache field name. originName is the cache field name or empty. internalIndex is a position
	 * in the cache field list. subtotal is set only for data fields.
	 */
	public static class PivotTableFeature{
		String name;
		String originName;
		PivotTableFeatureType type; 
		int internalIndex;
		String subtotal;
	}
	
	/**
	 * Helper method to collect all packages with names starting with specified prefix.
	 * @param parts packages to search within
	 * @param prefix 
	 * @return packages with names starting with specified prefix collected into list
	 */
	public static List<PackagePart> collectPartsByPrefix(List<PackagePart> parts, String prefix) {
		// Matches on the URI path, so a prefix such as "/customXml/item" also accepts
		// "/customXml/itemProps1.xml"; callers must filter the result further.
		return parts.stream().filter(p -> p.getPartName().getURI().getPath().startsWith(prefix)).collect(Collectors.toList());
	}

	/**
	 * Helper method to get the first package with a name equal to the specified path.
	 * @param parts packages to search within
	 * @param path
	 * @return package if found, otherwise null
	 */
	public static PackagePart getPartByPath(List<PackagePart> parts, final String path) {
		return parts.stream().filter(p -> p.getPartName().getURI().getPath().equals(path)).findFirst().orElse(null);
	}
	
	/**
	 * Builds a map from each sheet part's target path to its visible sheet name, for example
	 * "/xl/worksheets/sheet1.xml" to "Sales". It joins the workbook's sheet elements, keyed by
	 * r:id, with the workbook part's relationships, keyed by relationship id.
	 */
	public static Map<String, String> getSheetsLogicalNames(PackagePart sheetsPart) throws MIRException{
		Map<String, String> logicalNames = new HashMap<>();
		Map<String, String> sheets = new HashMap<>();
		
		MIRDOM sheetsDOM = getDOM(sheetsPart);
		
		// An unreadable workbook part yields an empty map, not an error.
		if(sheetsDOM == null){
			return logicalNames;
		}
		
		MIRDOMElement sheetsElem = sheetsDOM.getRoot();
		MIRDOMElement sheetsSheetsElem = sheetsElem.getElements("sheets").get(0);
		List<MIRDOMElement> sheetElems = sheetsSheetsElem.getElements("sheet");
		// First pass: relationship id to sheet name, taken from the first sheets element only.
		for(MIRDOMElement sheetElem : sheetElems){
			String id = sheetElem.getAttribute("r:id");
			String name = sheetElem.getAttribute("name");
			sheets.put(id, name);
		}
		
		PackageRelationshipCollection sheetsRels;
		// Second pass: resolve each relationship to its target part path. If relationships cannot
		// be read, the map is returned empty after logging.
		try {
			sheetsRels = sheetsPart.getRelationships();
			for(int p = 0; p <= sheetsRels.size(); p++){
				PackageRelationship rel = sheetsRels.getRelationship(p);
				if(rel != null){
					String sheetPath = rel.getTargetURI().getPath();
					// A relationship with no matching sheet entry, such as styles or a theme, is
					// stored with a null name.
					String sheetName = sheets.get(rel.getId());
					logicalNames.put(sheetPath, sheetName);
				}				
			}
		} catch (InvalidFormatException e) {
			BLIB.DBG_DEBUG.log("Cannot get workbook relationships when parsing sheets logical names");
		}
		
		return logicalNames;
	}

	/**
	 * Finds the connection in /xl/connections.xml whose id attribute matches, then extracts a
	 * query name from its first dbPr connection string with REGEX_QUERY_TABLE. Returns null for a
	 * null id, an unreadable part, no matching connection, or no regex match.
	 */
	public static String getQueryNameByConnectionId(String id, ArrayList<PackagePart> packages) throws MIRException {
		if(id == null){
			return null;
		}
		
		PackagePart connPart = getPartByPath(packages, "/xl/connections.xml");
		MIRDOM connectionsDOM = getDOM(connPart);
		
		if(connectionsDOM != null){
		
			MIRDOMElement connectionsElem = connectionsDOM.getRoot();
			List<MIRDOMElement> connElems = connectionsElem.getElements("connection");
			for(MIRDOMElement connElem : connElems){
				String curId = connElem.getAttribute("id");
				// Only the first connection with the matching id is examined; the method returns
				// from inside the loop.
				if((id != null) && id.equals(curId)){
					MIRDOMElement dbPrElem = connElem.getElements("dbPr").get(0);
					String connectionStr = dbPrElem.getAttribute("connection");
					return getRegexResult(connectionStr, Constants.REGEX_QUERY_TABLE);
				}
			}
		}
		
		return null;
	}

	/**
	 * Returns all Power Query formula sections joined by newlines, or an empty string when no
	 * mashup exists or it cannot be parsed, so callers never receive null.
	 */
	public static String extractPowerQuery(ArrayList<PackagePart> packages) throws MIRException {
		try {
			String mashupStr = extractDataMashup(packages);
			if (mashupStr == null) {
				BLIB.DBG_DEBUG.log("Cannot find Power Query data mashup");
				return "";
			}

			// The DataMashup element holds Base64 text; the decoded bytes are the binary package
			// that QueryDefinitionFileFormat reads.
			byte[] mashupData = Base64.getDecoder().decode(mashupStr.getBytes());
			MIRLogger logger = MIRLogger.getLogger();
			QueryDefinitionFileFormat format = QueryDefinitionFileFormat.open(new ByteArrayInputStream(mashupData), null, logger);
			Stream<String> sectionStream = format.getPackageParts().getPackageFormulaSections().stream();
			String queries = sectionStream.collect(Collectors.joining("\n"));

			return queries;
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, "Error parsing Power Query data mashup");
		}

		return "";
	}

	/**
	 * Scans the custom XML item parts for one whose root element is DataMashup and has non-empty
	 * text, and returns that text. Parts that fail to parse, or that have another root, are
	 * skipped. Returns null if none qualifies.
	 */
	private static String extractDataMashup(ArrayList<PackagePart> packages) throws MIRException {
		List<PackagePart> parts = collectPartsByPrefix(packages, "/customXml/item");

		for (PackagePart p : parts) {
			MIRDOM dom = getDOM(p);
			if (dom == null)
				continue;

			MIRDOMElement root = dom.getRoot();

			if ("DataMashup".equals(root.getTagName())) {
				String str = root.getValue();
				if ((str != null) && !str.isEmpty()) {
					return str;
				}
			}
		}

		return null;
	}
	
	/**
	 * Returns the first capture of the named group "first", so the pattern must declare a group
	 * with that name, or Matcher.group throws IllegalArgumentException. Returns null when nothing
	 * matched.
	 */
	public static String getRegexResult(String text, Pattern regEx)
	{
		List<String> name = new LinkedList<String>();
		name.add("first");
		Map<String, List<String>> res = getRegexResults(text, regEx, name);
		return res.get("first") == null ? null : res.get("first").get(0);
	}
	
	/**
	 * Same as above for a caller-chosen group name: only the value from the earliest match is
	 * returned.
	 */
	public static String getRegexResult(String text, Pattern regEx, String resName)
	{
		List<String> name = new LinkedList<String>();
		name.add(resName);
		Map<String, List<String>> res = getRegexResults(text, regEx, name);
		return res.get(resName) == null ? null : res.get(resName).get(0);
	}
	
	/**
	 * Returns every capture of one named group across all matches, or null if the group never
	 * captured anything.
	 */
	public static List<String> getRegexResults(String text, Pattern regEx, String resName)
	{
		List<String> name = new LinkedList<String>();
		name.add(resName);
		return getRegexResults(text, regEx, name).get(resName);
	}
	
	/**
	 * Scans the text with repeated find() calls and, for each match, appends every requested named
	 * group that captured, keyed by group name. Groups that never capture leave no key in the map,
	 * which is why the single-result helpers test for a null list.
	 */
	public static Map<String, List<String>> getRegexResults(final String text, Pattern regEx, List<String> resNames)
	{
		final Matcher matcher = regEx.matcher(text);
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		while (matcher.find())
		{
			for(String resName : resNames)
			{
				String res = matcher.group(resName);
				// Remove "" in case they exists
				if (res != null && res.startsWith("\"") && res.endsWith("\"")){
					res = res.substring(1, res.length() - 1);
				}
				if (res != null)
				{
					if (result.get(resName) == null)
						result.put(resName, new ArrayList<String>());
					result.get(resName).add(res);
				}
			}
		}
		return result;
	}

	/**
	 * Reads the name attribute from the root element of the pivot table part, or returns null if
	 * the part cannot be parsed.
	 */
	public static String getPivotTableName(XSSFPivotTable table) throws MIRException {
		PackagePart part = table.getPackagePart();
		String pivotName = null;
	
		MIRDOM dom = getDOM(part);
		if (dom != null) {
			MIRDOMElement pivotTableElem = (MIRDOMElement) dom.getRoot();
			pivotName = pivotTableElem.getAttribute("name");
		}
		
		return pivotName;
	}

	/**
	 * Classifies the pivot data source from the cache definition's cacheSource elements; when
	 * there are several, the last one handled decides. Returns null when there is no cache
	 * definition, the part is unreadable, or the type is neither worksheet nor external.
	 */
	public static PivotTableSourceType getPivotTableSourceType(XSSFPivotTable table) throws MIRException {
		if(table.getPivotCacheDefinition() == null){
			return null;
		}
		PackagePart defPart = table.getPivotCacheDefinition().getPackagePart();
		PivotTableSourceType sourceType = null;
		
		MIRDOM dom = getDOM(defPart);
		if (dom != null) {
			MIRDOMElement pivotCacheDefElem = (MIRDOMElement) dom.getRoot();
			List<MIRDOMElement> cacheSourceElems = pivotCacheDefElem.getElements("cacheSource");
			for(MIRDOMElement cacheSourceElem : cacheSourceElems){
				String type = cacheSourceElem.getAttribute("type");
				// For worksheet sources, only the first worksheetSource is inspected. A sheet
				// attribute means a sheet range, otherwise a named table; a non-empty r:id marks
				// the source as lying in another workbook. For example, a sheet set with an empty
				// r:id gives WORKSHEET_SHEET.
				if(type.equals("worksheet")){
					List<MIRDOMElement> workSheetSourceElems = cacheSourceElem.getElements("worksheetSource");
					for(MIRDOMElement workSheetSourceElem : workSheetSourceElems){
						if((workSheetSourceElem.getAttribute("sheet") != null) && !workSheetSourceElem.getAttribute("sheet").isEmpty()){
							if(workSheetSourceElem.getAttribute("r:id").isEmpty()){
								sourceType = PivotTableSourceType.WORKSHEET_SHEET;
							} else {
								sourceType = PivotTableSourceType.EXTERNAL_SHEET;
							}
						} else if(workSheetSourceElem.getAttribute("r:id").isEmpty()){
							sourceType = PivotTableSourceType.WORKSHEET_TABLE;
						} else {
							sourceType = PivotTableSourceType.EXTERNAL_TABLE;
						}
						break;						
					}
				}
				// An external source counts as a query when its connection resolves to a query
				// name through connections.xml; otherwise it is a plain connection. On failure the
				// type stays as it was and the error is only logged.
				if(type.equals("external")){
					String id = getPivotConnectionId(table);
					String queryName = null;
					try {
						queryName = getQueryNameByConnectionId(id, table.getPackagePart().getPackage().getParts());
						if(queryName != null){
							sourceType = PivotTableSourceType.EXTERNAL_QUERY;
						} else {
							sourceType = PivotTableSourceType.EXTERNAL_CONNECTION;
						}
					} catch (InvalidFormatException | MIRException e) {
						BLIB.DBG_DEBUG.log(e, "Error trying to parse pivot table source type");
					}
					
				}
			}
		}
		return sourceType;
	}
	
	/**
	 * Parses a package part into a MIRDOM. A read or parse failure is logged with the part path
	 * and turned into null, which every caller treats as nothing found.
	 */
	private static MIRDOM getDOM(PackagePart packagePart) throws MIRException {
		MIRDOM dom = new MIRDOM(MIRLogger.getLogger());
		try {
			dom.parseStream(packagePart.getInputStream());
		} catch (MIRException | IOException e) {
			BLIB.DBG_DEBUG.log("Failed to read item: " + packagePart.getPartName().getURI().getPath());
			return null;
		}
		return dom;
	}

	/**
	 * Returns the sheet attribute when sheetName is true, otherwise the name attribute, of the
	 * first worksheetSource under each cacheSource. A later cacheSource overwrites an earlier one.
	 * Returns null when no such element exists.
	 */
	public static String getPivotSourceName(XSSFPivotTable table, boolean sheetName) throws MIRException {
		if(table.getPivotCacheDefinition() == null){
			return null;
		}
		PackagePart defPart = table.getPivotCacheDefinition().getPackagePart();
		String sourceName = null;
		
		
		MIRDOM dom = getDOM(defPart);
		if (dom != null) {
			MIRDOMElement pivotCacheDefElem = (MIRDOMElement) dom.getRoot();
			List<MIRDOMElement> cacheSourceElems = pivotCacheDefElem.getElements("cacheSource");
			for(MIRDOMElement cacheSourceElem : cacheSourceElems){
				List<MIRDOMElement> workSheetSourceElems = cacheSourceElem.getElements("worksheetSource");
				for(MIRDOMElement workSheetSourceElem : workSheetSourceElems){
					sourceName = sheetName ? workSheetSourceElem.getAttribute("sheet") : workSheetSourceElem.getAttribute("name");
					break;
				}
			}
		}
		
		return sourceName;
	}
	
	/**
	 * Returns the connectionId attribute of the first cacheSource element, which
	 * getPivotTableSourceType then looks up in connections.xml.
	 */
	public static String getPivotConnectionId(XSSFPivotTable table) throws MIRException {
		if(table.getPivotCacheDefinition() == null){
			return null;
		}
		PackagePart defPart = table.getPivotCacheDefinition().getPackagePart();
		String connectionId = null;
		
		MIRDOM dom = getDOM(defPart);
		if (dom != null) {
			MIRDOMElement pivotCacheDefElem = (MIRDOMElement) dom.getRoot();
			List<MIRDOMElement> cacheSourceElems = pivotCacheDefElem.getElements("cacheSource");
			for(MIRDOMElement cacheSourceElem : cacheSourceElems){
					connectionId = cacheSourceElem.getAttribute("connectionId");
					break;
			}
		}
		
		return connectionId;
	}

	/**
	 * Returns the axis fields followed by the data fields. The cache fields are read only so that
	 * both lists can take original names from them; they are not part of the result.
	 */
	public static List<PivotTableFeature> extractPivotFields(XSSFPivotTable table) throws MIRException {
		List<PivotTableFeature> allFeatures = new ArrayList<>();
		
		List<PivotTableFeature> cacheFields = extractPivotCacheFields(table);
		
		List<PivotTableFeature> axisFields = extractPivotAxisFields(table, cacheFields);
		List<PivotTableFeature> dataFields = extractPivotDataFields(table, cacheFields);
		
		allFeatures.addAll(axisFields);
		allFeatures.addAll(dataFields);
		
		return allFeatures;
	}
	

	/**
	 * Turns each pivotField that sits on a column, row or page axis into a feature. Fields with no
	 * axis or another axis are skipped. The original name comes from the cache field at the same
	 * list position, and is empty if that position is out of range.
	 */
	private static List<PivotTableFeature> extractPivotAxisFields(XSSFPivotTable table, List<PivotTableFeature> cacheFields) throws MIRException {
		List<PivotTableFeature> axisFields = new ArrayList<>();
		
		if(table.getPivotCacheDefinition() == null){
			return axisFields;
		}
		PackagePart tablePart = table.getPackagePart();
		
		MIRDOM dom = getDOM(tablePart);
		if (dom != null) {
			MIRDOMElement pivotTableElem = (MIRDOMElement) dom.getRoot();
			List<MIRDOMElement> pivotFieldsElems = pivotTableElem.getElements("pivotFields");
			for(MIRDOMElement pivotFieldsElem : pivotFieldsElems){
				List<MIRDOMElement> pivotFieldElems = pivotFieldsElem.getElements("pivotField");
				for(int ind = 0; ind < pivotFieldElems.size(); ind++){
					MIRDOMElement pivotFieldElem = pivotFieldElems.get(ind);
					PivotTableFeature axisTableFeature = new PivotTableFeature();
					String axis = pivotFieldElem.getAttribute("axis");
					if(!axis.isEmpty()){
						switch(axis){
							case "axisCol":
								axisTableFeature.type = PivotTableFeatureType.COLUMN;
								break;
							case "axisRow":
								axisTableFeature.type = PivotTableFeatureType.ROW;
								break;
							case "axisPage":
								axisTableFeature.type = PivotTableFeatureType.FILTER;
								break;
							default:
								// Inside the switch, continue moves on to the next pivotField, so
								// unrecognized axes add nothing.
								continue;
						}
					} else {
						continue;
					}
					String name = pivotFieldElem.getAttribute("name");

					String originalName = "";
					if((ind >= 0) && (ind < cacheFields.size()) ){
						originalName = cacheFields.get(ind).name;
					}
					
					if(!name.isEmpty()){
						axisTableFeature.name = name;
					} else {
						axisTableFeature.name = originalName;
					}
					axisTableFeature.originName = originalName;
					// internalIndex records the pivotField's position, including skipped entries,
					// so it matches the order of fields in the pivot table part.
					axisTableFeature.internalIndex = ind;
					axisFields.add(axisTableFeature);
				}				
			}
		}
		return axisFields;
	}
	
	/**
	 * Reads the cache definition's cacheField names as FIELD features. Entries with an empty name
	 * are left out, but internalIndex keeps each entry's original position, so list position and
	 * internalIndex can differ after a skip.
	 */
	public static List<PivotTableFeature> extractPivotCacheFields(XSSFPivotTable table) throws MIRException {
		List<PivotTableFeature> cacheFeatures = new ArrayList<>();
		
		if(table.getPivotCacheDefinition() == null){
			return cacheFeatures;
		}
		PackagePart defPart = table.getPivotCacheDefinition().getPackagePart();
		
		MIRDOM dom = getDOM(defPart);
		if (dom != null) {
			MIRDOMElement pivotCacheDefElem = (MIRDOMElement) dom.getRoot();
			List<MIRDOMElement> cacheFieldsElems = pivotCacheDefElem.getElements("cacheFields");
			for(MIRDOMElement cacheFieldsElem : cacheFieldsElems){
				List<MIRDOMElement> cacheFieldElems = cacheFieldsElem.getElements("cacheField");
				for(int ind = 0; ind < cacheFieldElems.size(); ind++){
					MIRDOMElement cacheFieldElem = cacheFieldElems.get(ind);
					String name = cacheFieldElem.getAttribute("name");
					if(!name.isEmpty()){
						PivotTableFeature cacheField = new PivotTableFeature();
						cacheField.name = name;
						cacheField.type = PivotTableFeatureType.FIELD;
						cacheField.internalIndex = ind;
						cacheFeatures.add(cacheField);
					}
				}				
			}
		}
		return cacheFeatures;
	}

	/**
	 * Builds a VALUE feature from each dataField. fld is parsed with Integer.parseInt and then
	 * used as a list position into cacheFeatures to find the original name. A missing fld leaves
	 * the index at 0, and an out-of-range index leaves the original name empty.
	 */
	public static List<PivotTableFeature> extractPivotDataFields(XSSFPivotTable table, List<PivotTableFeature> cacheFeatures) throws MIRException {
		List<PivotTableFeature> dataFeatures = new ArrayList<>();
		
		if(table.getPivotCacheDefinition() == null){
			return dataFeatures;
		}
		PackagePart tablePart = table.getPackagePart();
		
		MIRDOM dom = getDOM(tablePart);
		if (dom != null) {
			MIRDOMElement pivotTableElem = (MIRDOMElement) dom.getRoot();
			List<MIRDOMElement> dataFieldsElems = pivotTableElem.getElements("dataFields");
			for(MIRDOMElement dataFieldsElem : dataFieldsElems){
				List<MIRDOMElement> dataFieldElems = dataFieldsElem.getElements("dataField");
				for(int ind = 0; ind < dataFieldElems.size(); ind++){
					MIRDOMElement dataFieldElem = dataFieldElems.get(ind);
					PivotTableFeature dataField = new PivotTableFeature();
					
					String index = dataFieldElem.getAttribute("fld");
					if(!index.isEmpty()){
						dataField.internalIndex = Integer.parseInt(index);
					}

					String name = dataFieldElem.getAttribute("name");
					String originalName = "";
					if((dataField.internalIndex >= 0) && (dataField.internalIndex < cacheFeatures.size()) ){
						originalName = cacheFeatures.get(dataField.internalIndex).name;
					}
					
					if(!name.isEmpty()){
						dataField.name = name;
					} else {
						dataField.name = originalName;
					}
					dataField.originName = originalName;
					
					String subtotal = dataFieldElem.getAttribute("subtotal");
					// A data field without an explicit subtotal is recorded as "sum".
					if(!subtotal.isEmpty()){
						dataField.subtotal = subtotal;
					} else {
						dataField.subtotal = "sum";
					}
					dataField.type = PivotTableFeatureType.VALUE;

					dataFeatures.add(dataField);
				}				
			}
		}
		return dataFeatures;
	}

	public static short convertColumnLetterToIndex(String columnLetter){
		short columnIndex = 0;
		for(int p = 0; p < columnLetter.length(); p++){
			char ch = columnLetter.charAt(p);
			columnIndex += (ch - 64);
		}
		return columnIndex;
	}
	
	/**
	 * Returns a column index from the ref of the pivot's worksheet source, or -1 when there is no
	 * cache definition, no readable part, or no non-empty ref. The last worksheetSource with a ref
	 * wins.
	 */
	public static short getPivotFirstHeaderColumn(XSSFPivotTable table) throws MIRException {
		short firstHeaderColumnIndex = -1;
		if(table.getPivotCacheDefinition() == null){
			return -1;
		}
		PackagePart defPart = table.getPivotCacheDefinition().getPackagePart();
		
		MIRDOM dom = getDOM(defPart);
		if (dom != null) {
			MIRDOMElement pivotCacheDefElem = (MIRDOMElement) dom.getRoot();
			List<MIRDOMElement> cacheSourceElems = pivotCacheDefElem.getElements("cacheSource");
			for(MIRDOMElement cacheSourceElem : cacheSourceElems){
				List<MIRDOMElement> worksheetSourceElems = cacheSourceElem.getElements("worksheetSource");
				for(MIRDOMElement worksheetSourceElem : worksheetSourceElems){
					String ref = worksheetSourceElem.getAttribute("ref");
					if(!ref.isEmpty()){
						// The ref is narrowed in two regex steps: first to a cell reference, then
						// to its column letters.
						String refMatch = getRegexResult(ref, Constants.REGEX_SHEET_CELL_REF);
						String refColumn = getRegexResult(refMatch, Constants.REGEX_SHEET_CELL_REF_COLUMN);

						firstHeaderColumnIndex = convertColumnLetterToIndex(refColumn);
					}
				}				
			}
		}
		
		return firstHeaderColumnIndex;
	}
	
	public static List<String> getPivotExternalLinks(XSSFPivotTable t, String workbookName, ExcelLineageImportOptions options){
		if(t.getPivotCacheDefinition() == null){
			return null;
		}
		List<String> list = new LinkedList<>();
		try {
			PackagePart tableCacheDefPart = t.getPivotCacheDefinition().getPackagePart();
			PackageRelationshipCollection tableCacheDefPartRels;
			tableCacheDefPartRels = tableCacheDefPart.getRelationships();
			Iterator<PackageRelationship> relIter = tableCacheDefPartRels.iterator();
			while(relIter.hasNext()){
				PackageRelationship rel = relIter.next();
				if(rel.getRelationshipType().equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath")){
					String uri = normilizeExternalLinkURI(rel.getTargetURI(), new URI(workbookName), options);
					if(uri != null){
						list.add(uri.replaceFirst("file:///", ""));
					}
				}
			}
		} catch (Exception e) {
			BLIB.DBG_DEBUG.log(String.format("Cannot parse %s's pivot external link for part: %s", workbookName, t.getPackagePart().getPartName().getURI().getPath()));
		}
		return list;
	}

	/**
	 * Parses both strings as URIs and delegates to the URI overload. A syntax error is logged and
	 * yields an empty string, unlike the null that the URI overload returns for a null target.
	 */
	public static String normilizeExternalLinkURI(String uristr, String baseuriStr, ExcelLineageImportOptions options) {
		String absoluteLink = "";
		try {
			URI uri = new URI(uristr);
			URI baseUri = new URI(baseuriStr);
			absoluteLink = normilizeExternalLinkURI(uri, baseUri, options);
		} catch (URISyntaxException e) {
			BLIB.DBG_DEBUG.log(e, String.format("Cannot parse URI: %s", uristr));
		}
		return absoluteLink;
	}
	
	/**
	 * Returns the normalized target unchanged when it is absolute. For a relative target it
	 * prefixes a location derived from the source workbook, then normalizes again. For example, a
	 * directory of /reports/ and a link ../data/a.xlsx give /reports/../data/a.xlsx, which
	 * normalize() reduces to /data/a.xlsx.
	 */
	public static String normilizeExternalLinkURI(URI target, URI source, ExcelLineageImportOptions options) {
		if(target == null){
			return null;
		}
		String normalizedLink = target.normalize().toString();
		// stays the normalized link when it is absolute or cannot be resolved
		String absoluteLink = normalizedLink;
		if(!target.isAbsolute()){
			try{
				String normalizedSourceName;
				// A leading slash or backslash means the link is relative to the root of the
				// source's location, so the root name is used; any other link is resolved against
				// the source file's directory.
				if(normalizedLink.startsWith("/") || normalizedLink.startsWith("\\")){
					// workbook absolute
					normalizedSourceName = getRootName(MIRBridgeLib.getConnectionNamespace(new MIRStoreModel(), 
							MirModelUtil.normalizeFilePath(source.toString()), null));
					normalizedSourceName = MirModelUtil.normalizeFilePath(normalizedSourceName);
				} else {
					// workbook relative
					normalizedSourceName = MIRBridgeLib.getFilePath(MIRBridgeLib.getConnectionNamespace(new MIRStoreModel(),
							MirModelUtil.normalizeFilePath(source.toString()), null));
					normalizedSourceName = MirModelUtil.normalizeDirectoryPath(normalizedSourceName);
				}				
				// If the combined string is not a valid URI, the exception is logged and the
				// merely normalized relative link is returned instead.
				URI absoluteURI = new URI(normalizedSourceName + normalizedLink);
				absoluteLink = absoluteURI.normalize().toString();
			} catch (Exception e) {
				BLIB.DBG_DEBUG.log(e, String.format("Cannot create absolute external link path. Source: \n%s\nTarget: \n%s ", source.toString(),
						target.toString()));
			}
		}
		return absoluteLink.replaceFirst("file:///", "");
	}
	
	/**
	 * Climbs parent links from the given object until it reaches an object whose parent is missing
	 * or is of element type 2, and returns that object's name.
	 */
	private static String getRootName(MIRObject object){
		while((object != null) && (object.getParent() != null) && !object.getParent().isInstanceOf((short) 2)){
			object = object.getParent();
		}
		return object.getName();
	}	
}
