package MITI.bridges.Tableau.Import.server;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDataConnection;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseFlow;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectStatus;
import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauDataSource;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauWorkbook;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.concurrent.Task;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.StringUtil;
import MITI.util.file.FileUtil;

import java.io.File;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Import task for Tableau. 
 * It first calls the Tableau parser to load the file of the server object into a 
 * Tableau file object model (with Workbook as principal class). 
 * From the Tableau file object model, a MIR model is built.
 */
public class TableauImportTask extends Task {

	private static final String INTERNAL_STORE = "Internal Store";
	
	/**
	 * Object to be imported (workbook, datasource or flow)
	 */
	TableauBrowseObjectBase object;
	
	/**
	 * MIR content receiving the imported model
	 */
	MIRContent content;
	
	File contentFile;
	
	/**
	 * Flag to indicate whether unused fields must be included
	 */
	private boolean importUnused;
	
	/**
	 * Flag to indicate whether OLAP model must be included
	 */
	private boolean importOLAP;
	
	/**
	 * Flag to indicate whether embedded datasources are merged into the workbook or not
	 */
	private boolean mergeDs;
	
	/**
	 * Flag to indicate whether datasources with extracts are externalized
	 */
	private boolean externalizeDs;
	
	/**
	 * Flag to indicate whether sheets must be imported
	 */
	private boolean importSheets;
	
	/**
	 * Flag to indicate whether flows must be imported
	 */
	private boolean importFlows;
	
	/**
	 * Mix manager used to save the imported model
	 */
	private MIRMixManager mixManager;
	
	/**
	 * Turns a "/views/<repository URL>/<id>" path into the value stored as a report page's
	 * comment.
	 */
	private Function<String,String> getId;
	
	public TableauImportTask(MIRContent content, TableauBrowseObjectBase object, MIRMixManager mixManager, boolean importUnused, 
			boolean importOLAP, boolean mergeDs, boolean externalizeDs, boolean importSheets, boolean importFlows,
			Function<String,String> getId) {
		this.object = object;
		this.content = content;
		this.mixManager = mixManager;
		this.importUnused = importUnused;
		this.importOLAP = importOLAP;
		this.mergeDs = mergeDs;
		this.externalizeDs = externalizeDs;
		this.importSheets = importSheets;
		this.importFlows = importFlows;
		this.getId = getId;
	}
	
	public void displayStartMessage() {
		MBI_TABLEAU.STS_SERVER_IMPORT_MODEL.log(new Object[] { content.getName() });
	}
	
	public Boolean internalCall() {
		boolean imported = false;
		try {
			MIRTableauImport mirti = new MIRTableauImport();
			
			//parse Tableau file into file object model 
			TableauWorkbook workbook = mirti.parse(object.getFile());
				
			//patch the datasources of the workbook, keeping their repository URLs
			String systemType = patchWorkbook(workbook);
			
			//do not import datasources with extracts when externalizing them
			if(externalizeDs && hasExtract(object, workbook.getDatasources().get(0))) {
				content.delete();
				return true;
			}
				
			//build MIR model
			MIRModel model;
			if(object instanceof TableauBrowseFlow) {
				//no model to transform
				model = null;
			} else {				
				model = mirti.importWorkbook(workbook, object.getName(), importUnused, importUnused, importOLAP, importSheets,
						externalizeDs);
			}
			// Flows end here with false. No status is set, and nothing is logged.
			if(model == null) { return false; }
			
			//couple to MIR
			model.setSystemTypeOld(systemType);
			model.setSystemType("TABLEAU".toString());
			model.setDescription(content.getDescription());
			model.setModificationTime(content.getLastModificationTime());
			model.setAuthor(content.getAuthor());
			model.setComment(content.getNativeId());
			
			if(object instanceof TableauBrowseWorkbook) {
				TableauBrowseWorkbook workbookObject = (TableauBrowseWorkbook)object;
				
				//patch workbook model with server information and preview images from files
				patchWorkbookModel((MIRStoreModel)model, workbookObject);

				//for workbooks, store the tags
				String tagsString = StringUtil.join(workbookObject.getTags());
				// The Tags property is created only when there is at least one tag.
				if(!tagsString.isEmpty()) {
					MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, model.getElementType(), "Tags", 
						(byte)0, "", "", "SQL_VARCHAR", true), tagsString, model);
				}
			}
			
			if(importFlows) {
				//move hyper extract classifiers into internal stores
				internalizeClassifiers(model);
			}
			
			//save import data related to model
			content.addModel(model);

			// With a cache file, the model is saved to it and then copied; setWritten marks it as
			// current.
			if (object.getXmiFile() != null) {
				//write the new model to the cache file
				File file = object.getXmiFile().getFile();
				mixManager.saveModel(content, file);
				mixManager.copyModel(content, file);
				object.getXmiFile().setWritten();
			} else {
				mixManager.saveModel(content);
			}

			//clean-up memory
			model.delete();
			
	        //mark as imported, with or without warnings
			if(mirti.containsWarnings()) {
				object.setStatus(TableauBrowseObjectStatus.Imported_WithWarnings);
			}
			else {
				object.setStatus(TableauBrowseObjectStatus.Imported);
			}
	        
	        //flag import as success
	        imported = true;
			return true;
		} catch (Exception e) {
			// A failure is reported as true with Corrupted status; the finally block logs it from
			// the stored exception.
			this.exception = e;
			object.setStatus(TableauBrowseObjectStatus.Corrupted);
		} finally {
			if (!imported) {
				displayErrorMessage();
			}
		}
		return true;
	}
	
	/**
	 * transforms classifier that are actually file logical tables into internal file systems
	 * @param model the model to fix
	 */
	public static void internalizeClassifiers(MIRModel model) {
		Map<MIRStoreConnection, List<MIRClassifier>> replacements = new LinkedHashMap<>();
		
		//find classifiers that are actually logical tables in the hyper file internals
		for(MIRStoreConnection connection : model.getStoreConnections()) {
			// Only connections of store type 2 are searched; replacement stores use the same type.
			if(connection.getStoreType() == 2) {
				List<MIRClassifier> classifiersToFix = new LinkedList<>();
				replacements.put(connection, classifiersToFix);
				
				//list classifiers
				List<MIRNamespaceElement> elementsToFix = new LinkedList<>(connection.getConnectionNamespaces());
				// Breadth-first: a namespace queues its sub-elements and contributes its
				// classifiers, and a flat text file counts as a classifier by itself.
				while(!elementsToFix.isEmpty()) {
					//add classifiers from sub-namespaces
					MIRNamespaceElement element = elementsToFix.remove(0);
					List<MIRClassifier> classifiers = new LinkedList<>();
					if(element instanceof MIRConnectionNamespace) {
						MIRConnectionNamespace namespace = (MIRConnectionNamespace)element;
						elementsToFix.addAll(namespace.getNamespaceElements());
						classifiers.addAll(namespace.getClassifiers());
					} else if(element instanceof MIRFlatTextFile) {
						classifiers.add((MIRClassifier)element);
					}
					for(MIRClassifier classifier : classifiers) {
						classifiersToFix.add(classifier);
					}
				}
			}
		}
		
		for(Map.Entry<MIRStoreConnection, List<MIRClassifier>> entry : replacements.entrySet()) {
			List<MIRClassifier> classifiersToMove = entry.getValue();
			
			for(Iterator<MIRClassifier> iter = classifiersToMove.iterator(); iter.hasNext();) {
				MIRClassifier classifier = iter.next();
				
				//check that it is actually an hyper extract
				if(!classifier.getName().endsWith(".hyper")) { continue; }
				// Moved classifiers are taken out of the list, so afterwards each list holds only
				// the classifiers that stay in the original connection; the final DI check relies
				// on that.
				iter.remove();
				
				//get namespace of classifier
				MIRPackage firstPackage = classifier.getConnectionDataPackage();
				MIRNamespace firstNamespace = null;
				// True when the classifier hangs from a connection data package, false when it is
				// a plain namespace element; the same kind of link is recreated in the new store.
				boolean reversed = true;
				
				//cut associations with original namespace
				if(firstPackage != null) {
					classifier.removeConnectionDataPackage();
				} else {
					firstNamespace = classifier.getNamespace();
					classifier.removeNamespace();
					reversed = false;
				}
				
				//list original namespace, deleting the ones left empty
				List<String[]> originalNamespace = new LinkedList<>();
				if(reversed) {
					// Walks up from the classifier's package to the root, recording name and
					// native type innermost first. The parent is read before the delete, so the
					// walk goes on past a namespace removed because it was left with no elements
					// and no classifiers.
					for(MIRNamespace namespace = firstPackage; namespace != null; namespace = firstNamespace) {
						originalNamespace.add(new String[] { namespace.getName(), namespace.getNativeType() });
						firstNamespace = namespace.getNamespace();
						if(namespace.getNamespaceElementCount() == 0) {
							if(!(namespace instanceof MIRConnectionNamespace) || ((MIRConnectionNamespace)namespace).getClassifierCount() <= 0) {
								namespace.delete();
							}
						}
					}
				} else {
					for(MIRNamespace namespace = firstNamespace; namespace != null; namespace = firstNamespace) {
						originalNamespace.add(new String[] { namespace.getName(), namespace.getNativeType() });
						firstNamespace = namespace.getNamespace();
						if(namespace.getNamespaceElementCount() == 0) {
							if(!(namespace instanceof MIRConnectionNamespace) || ((MIRConnectionNamespace)namespace).getClassifierCount() <= 0) {
								namespace.delete();
							}
						}
					}
				}
					
				//find connection
				MIRStoreConnection connection = entry.getKey();
				String replacementStoreName = connection.getName() + "_internal";
				// One "<connection>_internal" store per original connection, reused by every hyper
				// classifier moved out of it. Its native type is what internalizeConnections looks
				// for.
				MIRStoreConnection replacementStore = model.getStoreConnection(replacementStoreName);
				if(replacementStore == null) {
					//create connection
					replacementStore = new MIRStoreConnection();
					replacementStore.setName(replacementStoreName);
					replacementStore.setStereotype(connection.getName());
					replacementStore.setSystemType(connection.getSystemType());
					replacementStore.setNativeType(INTERNAL_STORE);
					replacementStore.setStoreType((byte)2);
					model.addStoreConnection(replacementStore);
				}

				//delete connection if it is now empty
				if(connection.getConnectionNamespaceCount() == 0) {
					connection.delete();
				}
				
				//rebuild namespace in new store
				MIRConnectionNamespace connectionNamespace = null;
				// Outermost first for rebuilding; a classifier that was under A/B is recorded as
				// [B, A] and rebuilt as A, then B inside A.
				Collections.reverse(originalNamespace);
				for(; !originalNamespace.isEmpty();) {
					String[] group = originalNamespace.remove(0);
					String namespaceName = group[0];
					
					//find or build namespace in connection
					MIRConnectionNamespace parentNamespace = connectionNamespace;
					if(parentNamespace == null) {
						connectionNamespace = replacementStore.getConnectionNamespace(namespaceName);
					} else {
						// Assumes that an element already present under this name is a connection
						// namespace.
						connectionNamespace = (MIRConnectionNamespace)parentNamespace.getNamespaceElement(namespaceName);
					}
										
					//build namespace if not found
					if(connectionNamespace == null) {
						String namespaceType = group[1];
						connectionNamespace = new MIRConnectionNamespace();
						connectionNamespace.setName(namespaceName);
						connectionNamespace.setNativeType(namespaceType);
						if(parentNamespace == null) {
							replacementStore.addConnectionNamespace(connectionNamespace);
						} else {
							parentNamespace.addNamespaceElement(connectionNamespace);
						}
					}
				}
				
				//associate classifier with new namespace
				if(connectionNamespace != null) {
					for(MIRFeature feature : classifier.getFeatures()) {
						//set flags to defaults for patched features
						feature.setPosition((short)0);
						feature.setLineageOption(0x2000);
					}
					if(reversed) {
						connectionNamespace.addClassifier(classifier);
					} else {
						connectionNamespace.addNamespaceElement(classifier);
					}
				}

				//also patch mapping model for DI
				if((Object)model instanceof MIRDiModel) {
					if(classifier.getDestinationOfClassifierMapCount() > 0 && replacementStore.getDestinationOfMappingModel() == null) {
						((MIRDiModel)(Object)model).addDestinationStoreConnection(replacementStore);
					}
					if(classifier.getSourceOfClassifierMapCount() > 0 && replacementStore.getSourceOfMappingModel() == null) {
						((MIRDiModel)(Object)model).addSourceStoreConnection(replacementStore);
					}
				}
			}
		}
		if((Object)model instanceof MIRDiModel) {
			//fix associations if there are inconsistencies in DI models
			for(Map.Entry<MIRStoreConnection, List<MIRClassifier>> entry : replacements.entrySet()) {
				boolean hasSourceMap = false;
				boolean hasDestMap = false;
				for(MIRClassifier classifier : entry.getValue()) {
					hasSourceMap |= classifier.getSourceOfClassifierMapCount() > 0;
					hasDestMap |= classifier.getDestinationOfClassifierMapCount() > 0;
				}
				// A mapping link is dropped only when none of the classifiers remaining in the
				// original connection carry maps in that direction.
				if(!hasSourceMap && entry.getKey().getSourceOfMappingModel() != null) {
					entry.getKey().removeSourceOfMappingModel();
				}
				if(!hasDestMap && entry.getKey().getDestinationOfMappingModel() != null) {
					entry.getKey().removeDestinationOfMappingModel();
				}
			}
		}
	}
	
	/**
	 * Replaces internal store model object (from Tableau import) by an FSO linked with the cached model
	 *
	 * @param model			Model to which the reconstructed dependencies must be added
	 * @throws MIRException in case of a fatal error
	 */
	public static void internalizeConnections(MIRModel model) throws MIRException {
		for(MIRStoreConnection connection : model.getStoreConnections()) {
			//check that connection is an internally-generated model
			if(!INTERNAL_STORE.equals(connection.getNativeType())) { continue; }
			// The client connection is looked up by the internal store's name.
			MIRConnection supplier = model.getContent().getClientOfConnection(connection.getName());
			
			//if external content exists, import store model
			if(supplier != null) {
				MIRStoreContent newContent = supplier.getSupplierStoreContent();
				
				//move the content into the fso, or connect to the content already there
				MIRDirectoryStructureModel fso = newContent.getConnectionOfDirectoryStructureModel();
				// When content of the same name already exists in the folder, the supplier is
				// rewired to that content instead of moving the new one in. Without a folder
				// model, nothing changes.
				if(fso != null) {
					MIRStoreContent existingContent = (MIRStoreContent)fso.getFolderContent(newContent.getName());
					if(existingContent == null) {
						newContent.removeConnectionOfDirectoryStructureModel();
						fso.addFolderContent(newContent);
						newContent.setNativeType(INTERNAL_STORE);
					} else {
						//update connection 
						MIRConnectionSummarizer.updateConnectedStore(connection, (MIRStoreModel)existingContent.getModel(), true);
						supplier.removeSupplierStoreContent();
						supplier.addSupplierStoreContent(existingContent);
					}
				}
			}
		}
	}
	
	/**
	 * Checks that a datasource (or connection to one) contains extracts and should be merged/externalized
	 * @param object connection object to check
	 * @param datasource datasource to check
	 * @return true when the object is a datasource with extracts
	 */
	private boolean hasExtract(TableauBrowseObjectBase object, TableauDataSource datasource) {
		// The datasource argument is not consulted; only a datasource browse object's own extract
		// flag counts.
		if(!(object instanceof TableauBrowseDatasource)) {
			return false;
		}
		if(((TableauBrowseDatasource)object).getHasExtracts()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Patch a workbook to merge or externalize the referenced datasources, or update the repository location
	 * of a datasource, according to the desired configuration
	 * @param workbook XML modeled file to patch
	 * @return the repository URLs of the referenced datasources, each followed by ';'
	 */
	private String patchWorkbook(TableauWorkbook workbook) {
		StringBuilder builder = new StringBuilder();
		
		//iterate over contained datasources
		for(TableauDataSource source : workbook.getDatasources()) {
			if(object instanceof TableauBrowseWorkbook) {
				TableauBrowseWorkbook workbookObject = (TableauBrowseWorkbook)object;
				TableauBrowseObjectBase.TableauBrowseDatasource datasourceObject = null;
				// An embedded datasource is matched by its id, and a published Tableau Server one
				// by the database name of its connection. Datasources matching neither are skipped
				// and add no URL.
				if(source.getId() != null) {
					
					//reference embedded datasource
					datasourceObject = workbookObject.getDatasource(source.getId());
				} else if(source.getConnection() != null
						&& TableauDataStoreTypes.TableauServer == 
						TableauDataStoreTypes.getValueFromTableauId(source.getConnection().getConnectionClass())) {
					
					//reference external Tableau server object by name
					datasourceObject = workbookObject.getDatasource(source.getConnection().getDbName());
				}
				if(datasourceObject == null) { continue; }

				// Merging takes precedence over externalizing when both flags are set.
				if(mergeDs) {
					//merge data sources mode
					source.merge(datasourceObject.getIndex());
				} else if(externalizeDs && hasExtract(datasourceObject, datasourceObject.getIndex())){ 
					//externalize data sources mode
					TableauDataSource index = datasourceObject.getIndex();
					index.setRepository("Shared Data Sources");
					index.setProjectId(datasourceObject.getProjectId());
					source.mergeExternalizedDatasource(index);
					
				}
					
				//save the datasource url in the import data model
				builder.append(datasourceObject.getRepositoryUrl() + ";");
			} else {
				//datasource mode
				TableauBrowseDatasource object = (TableauBrowseDatasource)this.object;
				object.setIndex(source);
				
				//update the repository location from the server information
				source.getConnection().setRepositoryDirectory(object.getProjectName(), object.getName());
			}
		}
		return builder.toString();
	}

	/** 
	 * Logs an error message in case of task failure
	 **/
	@Override
	public void displayErrorMessage() {
		if(exception != null) {
			// Only workbooks get the workbook message; every other object is reported with the
			// datasource message.
			if(object instanceof TableauBrowseWorkbook) {
				MBI_TABLEAU.ERR_ERROR_IMPORTING_WORKBOOK.log(logger, exception, new Object[] { 
					content.getNativeId(),
					exception.toString()
				});
			} else {
				MBI_TABLEAU.ERR_ERROR_IMPORTING_DATASOURCE.log(logger, exception, new Object[] { 
					content.getNativeId(),
					exception.toString()
				});
			}
		}
	}
	
	/**
	 * Update a workbook model according to the web browse object (name, thumbnails, view IDs, connections)
	 * @param model model to modify
	 * @param workbook model from server
	 */
	private void patchWorkbookModel(MIRStoreModel model, TableauBrowseWorkbook workbook) {
		//change the model name according to the displayed workbook name
		model.setName(workbook.getName());
		
		//patch models, using thumbnails and reference to content IDs
		MIRDesignPackage reports = model.getDesignPackage("Report");
		if(reports != null) {
			// find preview image and set as a UDP on each sheet
			File baseFile = workbook.getFile() != null && !workbook.getFile().isEmpty() ? new File(workbook.getFile()).getParentFile() : null;
			for (MIRNamespaceElement stereotype : reports.getNamespaceElements()) {
				if (stereotype instanceof MIRReport) {
					for (MIRReportItem item : ((MIRReport) stereotype).getReportItems()) {
						if (item instanceof MIRReportPage) {
							String id = null;
							TableauView view = workbook.getView(item.getName());
							if(view != null) {
								id = view.getWebId();
							}
							// A view's web id is preferred, then the id already stored in the
							// comment. With repository URL "Sales" and id "Overview", the path
							// passed on is "/views/Sales/Overview".
							if(id == null || id.isEmpty()) {
								id = item.getComment();
							}
							if(id != null && !id.isEmpty()) {
								item.setComment(getId.apply("/views/" + workbook.getRepositoryUrl() + "/" + id));
								MIRBridgeLib.setUiId(model, item, id);
							}

							// The preview image is a file named after the view id, next to the
							// workbook file, stored as Base64 in the "Preview" property.
							if (view != null && view.getId() != null && baseFile != null && baseFile.exists()) {
								File file = new File(baseFile, view.getId());
								if(file.exists()) {
									String image = Base64.getEncoder().encodeToString(FileUtil.readContent(file));
									MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, item.getElementType(), "Preview", (byte)0, "Image", "", "SQL_BLOB", true), image, item);
								}
							}
						}
					}
				}
			}
		}
		
		//register the Tableau connections of the model on the workbook
		for(MIRStoreConnection connection : model.getStoreConnections()) {
			// Only connections whose system type is "TABLEAU" are registered as browse connections
			// on the workbook.
			if(connection.getSystemType().equals("TABLEAU".toString())) {
				workbook.addConnection(new TableauBrowseDataConnection(connection.getName(), connection.getPhysicalName()));
			}
		}
	}
}
