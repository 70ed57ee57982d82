/*
 * Loads BW queries, builds each query's tree of items, then enriches those items from several
 * further SAP BW requests. queryBaseData reads QUERY rows into BWQuery objects linked to their
 * info provider. queryDetails reads QUERY_REF rows into two temporary indexes and walks each
 * query's reference tree to register its items and classify filters, columns and rows. It then
 * runs the QUERY_CHAR, QUERY_COLUMNS, QUERY_FORMULA_DEF and QUERY_CELLS passes in that order, each
 * finding items by name in the shared by-name index. Info object display names come from the
 * BWInfoObjects container passed in, and the indexes are released at the end of queryDetails.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryFormula;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemRef;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemType;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BWQueries extends BWContainerBase<BWQuery> {
	
	private final BWInfoObjects _iObjects;
	private final InfoProviders _iProviders;
	/**
	 * Maps a parent name, either a query name or an item name, to the references listed directly
	 * under it in QUERY_REF. The tree walk follows it downward from each query.
	 */
	private Map<String, Collection<BWQueryItemRef>> _itemRefIndex = new HashMap<String, Collection<BWQueryItemRef>>();
	/**
	 * Maps an item name to every reference carrying that name, across all queries. The detail
	 * passes use it to apply one row to all of them.
	 */
	private Map<String, List<BWQueryItemRef>> _itemIndex = new HashMap<String, List<BWQueryItemRef>>();
	/**
	 * Maps a query's technical name to the query. It is filled in initQueries, read by
	 * getQueryByTechName and released by clearItems.
	 */
	private Map<String, BWQuery> _queryIndex = new HashMap<String, BWQuery>();
	/**
	 * Holds only the names on the current recursion path: each is added before descending and
	 * removed afterwards, so the same item can still be visited under different parents. The map
	 * values are always null.
	 */
	private Map<String, String> _proccesedRef;//Used to break possible infinity recursion while walk through reference tree
	
	public BWQueries(SapBWClient sapBwClient, BWInfoObjects iObjects, InfoProviders iProviders) {
		super(sapBwClient);
		this._iObjects = iObjects;
		this._iProviders = iProviders;
		this._proccesedRef = new HashMap<String, String>();
	}
	
	protected void queryBaseData() throws MIRException {
		initQueries();
	}

	
	@Override
	protected void queryDetails(Collection<BWQuery> insightProcesesAsRef2a, boolean asRef2a) throws MIRException {
		
		// Must run first, since it fills both indexes that the tree walk and every later pass
		// read.
		fetchQueryRefs();
		
		for(BWQuery query :	getItems()){
			
			Set<BWQueryItemRef> selectionObjs = new LinkedHashSet<BWQueryItemRef>();
			// The walk starts from the references whose parent is the query name. It returns a
			// query sheet, or null, and fills selectionObjs with the selection objects it met.
			BWQueryItemRef querySheet = processQueryItemReferences(query, _itemRefIndex.get(query.getName()), selectionObjs, 0);
			
			if (querySheet != null){
				//TODO do we need those flags?
				for (Iterator<BWQueryItemRef> l_it = selectionObjs.iterator(); l_it.hasNext();) {
					BWQueryItemRef item = l_it.next();
					Map<String, BWQueryItemRef> childrens = item.getChildren();
					
					for (Iterator<BWQueryItemRef> l_it2 = childrens.values().iterator(); l_it2.hasNext();) {
						BWQueryItemRef selection = l_it2.next();
						// Only aggregation children of a selection object are considered. Those
						// that also appear on the query sheet keep their type; the others are
						// asked to become filters.
						if (selection.getItemType() != BWQueryItemType.AGGREGATION)
							continue;
						if(querySheet.getChildren().containsKey(selection.getName()))
							continue;
						
						selection.trySetItemType(BWQueryItemType.FILTER);
					}
				}
			}
		}
		// Item names are collected only in the asRef2a case, from the queries passed in, and are
		// handed to each pass below together with the flag.
		List<String> metadataItemNames = new ArrayList<String>();
		if(asRef2a){
			for( BWQuery query : insightProcesesAsRef2a ){
				metadataItemNames.addAll(query.get_items().keySet());
			}
		}
		// Order matters here. QUERY_COLUMNS checks for the filter types settled above.
		// QUERY_FORMULA_DEF passes a new formula to setItem for references that QUERY_CHAR may
		// already have given an item.
		setFiltersAndFreeCharacteristicScemaNames(metadataItemNames, asRef2a);
		setFilterAndColumsSubItemDetails(metadataItemNames, asRef2a);
		setFormulaDefinitions(metadataItemNames, asRef2a);
		initCells(metadataItemNames, asRef2a);
		
		// Both indexes are set to null here, and fetchQueryRefs reads them without recreating
		// them, so queryDetails runs only once per instance.
		clearIndexes();
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	
	private void initQueries() throws MIRException {
		ResponseProcessor processor = new ResponseProcessor() {
			public void launch(String[] columns) throws MIRException {
				String queryName = tryGetValue(columns, 0);
				String technicalName = tryGetValue(columns, 1);
				String infoProviderName = tryGetValue(columns, 2);
				String lastModification = tryGetValue(columns, 3);
				String creationDate = tryGetValue(columns, 4);
				String longDescription = tryGetValue(columns, 5);
				
				BWQuery query = new BWQuery(queryName);
				query.setTechnicalName(technicalName);
				query.setLastModification(lastModification);
				query.setCreationDate(creationDate);
				query.setLongDescription(longDescription);
				addItem(query);
				
				// Each query is also indexed by technical name, for getQueryByTechName.
				_queryIndex.put(technicalName, query);
				
				BWObject ref = _iProviders.getInfoProvider(infoProviderName);
				// An unknown info provider is logged as a warning. The query stays registered,
				// only without a data source dependency.
				if(ref == null){
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(infoProviderName,"",technicalName, BWObjectType2.QUERYELEMENT.getStrValue());
					return;
				}
				query.getReceiveDataFrom().add(new BWObjectDependency(ref.getName(), ref.getType()));
			}
		};
		
		sapBwClient.getOptionalDataFromSapBW("QUERY", processor);
	}
	
	private void fetchQueryRefs() throws MIRException {
		ResponseProcessor processor = new ResponseProcessor() {
			public void launch(String[] columns) throws MIRException {
				String queryName = tryGetValue(columns, 0);
				String name = tryGetValue(columns, 1);
								
				String type = tryGetValue(columns, 2);
				String aggBasedOnObj = tryGetValue(columns, 3);
				String aggBasedOnObjType = tryGetValue(columns, 4);
				String aggBasedOnDtellName = tryGetValue(columns, 5);
				String description = tryGetValue(columns, 6);
				String separationCharLdesc = tryGetValue(columns, 7);
				String sCharLdesc = tryGetValue(columns, 8);
				String physicalName = tryGetValue(columns, 9);
				
				BWQueryItemRef ref = new BWQueryItemRef(name, queryName, type, aggBasedOnObj, aggBasedOnObjType, aggBasedOnDtellName);
				// Column 0 is the parent under which this reference appears, which may be a query
				// or another item. Grouping by it gives the child lists the tree walk follows.
				Collection<BWQueryItemRef> queryRefs = _itemRefIndex.get(queryName);
				if(queryRefs == null){
					queryRefs = new ArrayList<>();
					_itemRefIndex.put(queryName, queryRefs);
				}
				queryRefs.add(ref);
				
				// The same reference also goes into the by-name index, so an item name shared by
				// several parents collects several references.
				List<BWQueryItemRef> items = _itemIndex.get(name);
				if(items == null ){
					items = new ArrayList<>();
					_itemIndex.put(name, items);
				}
				
				// Physical name and description are set only when non-empty. initCells later
				// builds a description for references still without one.
				if(!physicalName.isEmpty())ref.setPhysicalName(physicalName);
				if(!description.isEmpty())ref.setDescription(description);
				
				ref.setDefaultTextFlag(true);
				ref.setDefaultHintFlag(separationCharLdesc);
				ref.setDefaultHintValue(sCharLdesc);
				items.add(ref);
			}
		};
		
		sapBwClient.getOptionalDataFromSapBW("QUERY_REF", processor);
	}
	
	private void setFormulaDefinitions(List<String> objectNames, boolean asRef2a) throws MIRException {
		ResponseProcessor processor = new ResponseProcessor() {
			public void launch(String[] columns) throws MIRException {
				String name = tryGetValue(columns, 0);
				String codeUsed = tryGetValue(columns, 1);
				String opOi = tryGetValue(columns, 2);
				String rOp = tryGetValue(columns, 3);
				String linkOp = tryGetValue(columns, 4);
				String codePrevious = tryGetValue(columns, 5);
				String opPrevious = tryGetValue(columns, 6);
				
				// Rows for names absent from QUERY_REF are skipped.
				List<BWQueryItemRef> items = _itemIndex.get(name);
				if(items == null ){
					return;
				}
				
				
				for(BWQueryItemRef ref :items){
					// Every reference with the name gets its own formula, each holding a single
					// node built from this row.
					BWQueryFormula queryFormula = new BWQueryFormula(ref.getName());
					ref.setItem(queryFormula);
					
					BWQueryFormula.FormulaNode defaultNode = queryFormula.new FormulaNode(name, codeUsed, opOi, codePrevious, opPrevious, rOp, linkOp);
					queryFormula.putNode(defaultNode);
				}
			}
		};
		sapBwClient.getOptionalDataFromSapBW("QUERY_FORMULA_DEF", processor);
	}
	
	private void setFiltersAndFreeCharacteristicScemaNames(List<String> objectNames, boolean asRef2a) throws MIRException {
		
		ResponseProcessor processor = new ResponseProcessor() {
			public void launch(String[] columns) throws MIRException {
				String name = tryGetValue(columns, 0);
				String char_ = tryGetValue(columns, 1);
				String type = tryGetValue(columns, 2);
				String shName = tryGetValue(columns, 3);
				String selObjTp = tryGetValue(columns, 4);
				
				// A characteristic name that begins with 2F and contains a dash is cut to the text
				// after its first dash before it is used as an info object name: 2FAB-CUST becomes
				// CUST.
				if (char_.startsWith("2F")&&char_.contains("-"))
					char_ = char_.substring(char_.indexOf("-")+1);
				
				List<BWQueryItemRef> items = _itemIndex.get(name);
				if(items == null ){
					return;
				}
				for(BWQueryItemRef ref :items){
					
					// Each reference with the name gets the characteristic as its info object and,
					// when that info object is known, its short description as display name.
					ref.setInfoObject(char_);
					BWInfoObject bwObj = _iObjects.getItem(char_);
					if (bwObj != null )
						ref.setInfoObjectName(bwObj.getShortDescription());
					
					//TODO really need proof
					ref.setSelectionObjectType(selObjTp);
					BWInfoObject iObj = _iObjects.getItem(char_);
					if (iObj != null)
						ref.setInfoObjectName(iObj.getShortDescription());
					
					BWQueryItem item = ref.getItem();
					// An item is created only when none is set yet, so repeated rows for one name
					// add to the same item. Each row appends its non-empty characteristic name,
					// and the required type from the latest row wins.
					if(item == null ){
						item = new BWQueryItem(name);
						ref.setItem(item);
					}
					
					item.set_requiredType(type);	
					if (shName != null && shName.length() != 0)
						item.get_assignedChracteristicsPhysicalNames().add(shName);
				}
			}
		};
		
		sapBwClient.getOptionalDataFromSapBW("QUERY_CHAR", processor);
	}
	
	
	private void setFilterAndColumsSubItemDetails(List<String> objectNames, boolean asRef2a) throws MIRException {
		
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch( String[] columns ) throws MIRException {
            	initFilterAndColumSubItemDetails(columns);
            }
		};
		
		sapBwClient.getOptionalDataFromSapBW("QUERY_COLUMNS", processor);
		
	}
	
	private void initCells(List<String> objectNames, boolean asRef2a) throws MIRException {
			ResponseProcessor processor = new ResponseProcessor() {
				public void launch(String[] columns) throws MIRException {
					// Each QUERY_CELLS row names a cell item plus the column and row sub-items it
					// sits at. All three must be in the by-name index, or the row is skipped.
					String charOrUnitName = tryGetValue(columns, 0);
					String columnSubItemName = tryGetValue(columns, 1);
					String rowSubItemName = tryGetValue(columns, 2);
					
					List<BWQueryItemRef> items = _itemIndex.get(charOrUnitName);
					List<BWQueryItemRef> columnItems = _itemIndex.get(columnSubItemName);
					List<BWQueryItemRef> rowItems = _itemIndex.get(rowSubItemName);
					if((items == null) || (columnItems == null) || (rowItems == null) ){
						return;
					}
					
					for(BWQueryItemRef ref :items){
						// Only references still lacking a description get one built here.
						if(ref.getDescription() != null && ref.getDescription().length() > 0 ){
							continue;
						}
				
						String columnDescription = "";
						// The first non-empty column description is used. If there is none, the
						// last reference's value remains, which may be empty or null; a null skips
						// the update below.
						for(BWQueryItemRef colItem :columnItems){
							columnDescription = colItem.getDescription();
							if( columnDescription != null && columnDescription.length() > 0){
								break;
							}
						}
						String rowDescription = "";
						// Row descriptions are chosen the same way as column descriptions.
						for(BWQueryItemRef rowItem :rowItems){
							rowDescription = rowItem.getDescription();
							if( rowDescription != null && rowDescription.length() > 0){
								break;
							}
						}
						
						if ((columnDescription != null) && (rowDescription != null) ) {
							// strip the trailing "(...)" part when present
							int rowEnd = rowDescription.lastIndexOf("(");
							int columnEnd = columnDescription.lastIndexOf("(");
							// For example, row "Sales (EUR)" and column "Q1 (plan)" give "Sales
							// /Q1 ": the space before each parenthesis is kept, and a description
							// without "(" is used whole.
							ref.setDescription(String.format("%s/%s", rowEnd >= 0 ? rowDescription.substring(0,rowEnd) : rowDescription , columnEnd >= 0 ? columnDescription.substring(0,columnEnd) : columnDescription));
						}
					}	
				}
			};
			
			sapBwClient.getOptionalDataFromSapBW("QUERY_CELLS", processor);
	}


	/**
	 * Walks the reference tree depth-first, registering every reference it reaches in the query by
	 * name and gathering selection objects into selectionObjs. The result is whatever was last
	 * assigned to querySheet while scanning colReferences, either a recursive result or a
	 * QUERY_SHEET reference, and may be null. recDepth feeds only the debug message.
	 */
	private BWQueryItemRef processQueryItemReferences(BWQuery query, Collection<BWQueryItemRef> colReferences, Set<BWQueryItemRef> selectionObjs, int recDepth){
		recDepth = recDepth + 1;
		BWQueryItemRef querySheet = null;
		
		if(colReferences == null) {
			return querySheet;
		}
		
		for (BWQueryItemRef itemRef : colReferences) {
			
			BWQueryItemType type = itemRef.getItemType();
			String name = itemRef.getName();
			query.putItem(name, itemRef);
			
			// Leaf references, those with no entry in _itemRefIndex, stop here. So the query
			// sheet, selection object, column and row handling below applies only to references
			// that have children.
			Collection<BWQueryItemRef> iRefs = _itemRefIndex.get(name);
			if(iRefs == null){
				continue;
			}

			// A name already on the current path is not descended into again. This breaks cycles
			// such as A under B under A, which are logged at debug level.
			if(!_proccesedRef.containsKey(name)){
				_proccesedRef.put(name, null);
				querySheet = processQueryItemReferences(query, iRefs, selectionObjs, recDepth);
				_proccesedRef.remove(name);
			}else{
				BLIB.DBG_DEBUG.log("Infinity recurcion="+ query.getName() +"  "+ name+" " + recDepth);
			}
			
			if (type == BWQueryItemType.QUERY_SHEET)
				querySheet = itemRef;
			else if (type == BWQueryItemType.SELECTION_OBJECT)
				selectionObjs.add(itemRef);

			if(itemRef.getItemType() == BWQueryItemType.COLUMN){
				// Children of a column or row are found in the query's items, where the walk
				// registered them, and asked to become sub-columns or sub-rows.
				for(BWQueryItemRef subItemRef : iRefs){
					query.get_items().get(subItemRef.getName()).trySetItemType(BWQueryItemType.SUBCOLUMN);
				}
			}
			
			if(itemRef.getItemType() == BWQueryItemType.ROW){
				for(BWQueryItemRef subItemRef : iRefs){
					query.get_items().get(subItemRef.getName()).trySetItemType(BWQueryItemType.SUBROW);
				}
			}
		}
		return querySheet;
	}
	
	private void initFilterAndColumSubItemDetails(String[] columns){
		String filterOrColumnName = tryGetValue(columns, 0);
		String unvInfoObjectName = tryGetValue(columns, 1);
		String sequenceNumber = tryGetValue(columns, 2);
		String expression = tryGetValue(columns, 3);
		// Column 4 of the row is not read.
		String selectionType = tryGetValue(columns, 5);
		String termNo = tryGetValue(columns, 6);
		String factorNo = tryGetValue(columns, 7);
		String lowCharFlag = tryGetValue(columns, 8);
		String highCharFlag = tryGetValue(columns, 9);
		String alertLevel = tryGetValue(columns, 10);
		String lowCharValue = tryGetValue(columns, 11);
		String highCharValue = tryGetValue(columns, 12); 
		
		List<BWQueryItemRef> items = _itemIndex.get(filterOrColumnName);
		// Names not in QUERY_REF are logged at debug level and skipped.
		if(items == null ){
			MBI_SAPBW.DBG_UNEXPECTED_QUERY_ITEM.log(filterOrColumnName);
			return;
		}
		
		for(BWQueryItemRef ref :items){
			// A fresh selection specification is made for each matching reference; its fields are
			// filled in after it has been attached.
			BWQueryItemRef.SelectionSpecification selection = new BWQueryItemRef.SelectionSpecification(); 	
			if(ref.getItemType() == BWQueryItemType.FILTER) {
				// For a filter, the child whose name equals the low characteristic value receives
				// a new item and the specification. Without such a child, the filter keeps the
				// specification itself.
				BWQueryItemRef filterSubItem = ref.getChildren().get(lowCharValue);
				if(filterSubItem!= null){
					filterSubItem.setItem(new BWQueryItem(lowCharValue));
					filterSubItem.addSelectionSpecification(selection);
				}else{
					ref.addSelectionSpecification(selection);
				}
						
				// Only when getLastSelectionSpecification(false) returns null does the filter
				// itself take this row's info object and display name.
				if(ref.getLastSelectionSpecification(false)==null){
					ref.setInfoObject(unvInfoObjectName);
					BWInfoObject navInfoObject = _iObjects.getItem(unvInfoObjectName);
					if ( navInfoObject != null )
						ref.setInfoObjectName(navInfoObject.getShortDescription());								
				}
			}else{
				// Non-filter references keep the specification directly, and a column is asked to
				// become a sub-column.
				ref.addSelectionSpecification(selection);
				if(ref.getItemType() == BWQueryItemType.COLUMN){
					ref.trySetItemType(BWQueryItemType.SUBCOLUMN);
				}
			}
				
			selection.setEntId(filterOrColumnName);
			selection.setInfoObject(unvInfoObjectName);
			selection.setSequenceNumber(sequenceNumber);
			selection.setExpression(expression);
			selection.setLowCharacteristicValue(lowCharValue);
			selection.setHighCharacteristicValue(highCharValue);
			selection.setLowCharacteristicFlag(lowCharFlag);
			selection.setHighCharacteristicFlag(highCharFlag);
			selection.setSelectionType(selectionType);
			selection.setTermNumber(termNo);
			selection.setFactorNumber(factorNo);
			selection.setAlertLevel(alertLevel);
			
			// The reference's display name is refreshed from the info object whenever that object
			// is known, for filters and other types alike.
			BWInfoObject navInfoObject = _iObjects.getItem(unvInfoObjectName);
			if ( navInfoObject != null )
				ref.setInfoObjectName(navInfoObject.getShortDescription());

		}
	}
	
	/**
	 * Reads the index filled by initQueries. clearItems sets that index to null, so lookups belong
	 * before it.
	 */
	public BWQuery getQueryByTechName(String techName){
		return _queryIndex.get(techName);
	}
	
	public void clearItems(){
		super.clearItems();
		// The null check lets clearItems run more than once.
		if(_queryIndex != null){
			_queryIndex.clear();
			_queryIndex = null;
		}
	}
	
	private void clearIndexes(){
		_itemRefIndex.clear();
		_itemRefIndex = null;
		_itemIndex.clear();
		_itemIndex = null;
	}
}
