/*
 * Builds the set of advanced DataStore objects (ADSOs) read from SAP BW, then fills in their
 * fields, key fields, info-object dependencies and descriptions. queryBaseData runs three passes
 * in a fixed order. The object list creates each ADSO. The XML pass, or its fallbacks, adds fields
 * by looking ADSOs up by name. The description pass then attaches texts to those fields or
 * dependencies, so later passes skip rows whose ADSO the first pass did not create. Each pass
 * hands a ResponseProcessor to the client, whose launch runs once per returned row; the XML pass
 * keeps state between rows in currentADSO.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAdvDataStoreObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.XmlUtil;

import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BWAdvDataStoreObjects extends BWContainerBase<BWAdvDataStoreObject> {

	public BWAdvDataStoreObjects(SapBWClient client) {
		super(client);
	}

	/**
	 * ADSO whose Base64 XML chunks are being gathered across successive rows; a |BEGIN_XML| row
	 * clears it and the next row's name sets it, so rows must arrive in marker order.
	 */
	private BWAdvDataStoreObject currentADSO;
	
	@Override 
	protected void queryBaseData() throws MIRException {		
		// Order matters: the two later passes find ADSOs with getItem, which only sees objects
		// added by this first pass.
		initADSOjects();				
		initXMLFields();		
		initFieldsDesc();
	}
	
	@Override
	protected String queryLatestModificationDate() throws MIRException {		
		throwUnimplementedException();
		return null;
	}
	
	@Override 
	protected void queryDetails(Collection<BWAdvDataStoreObject> items, boolean fullExtraction) throws MIRException {
		// fields were already initialized in queryBaseData;
	}
	
	private void initADSOjects() throws MIRException {
		
		ResponseProcessor proc = new ResponseProcessor() {
			@Override
			public void launch(String[] fields) throws MIRException {
				String name = tryGetValue(fields, 0 /* name */);
				String infoAreaName = tryGetValue(fields, 1 /* info area */);
				String lastSysModif = tryGetValue(fields, 2 /* last system modification */);
				String lastModif = tryGetValue(fields, 3 /* last modification */);
				String longDesc = tryGetValue(fields, 4 /* long description */);
				String allCharKey = tryGetValue(fields, 5 /* all char are key */);
				
				BWAdvDataStoreObject adso = new BWAdvDataStoreObject(name);
				adso.setLastSystemModification(lastSysModif);
				adso.setLastModification(lastModif);
				adso.setLongDescription(longDesc);
				
				// Only the exact value "X" turns the flag on; any other value leaves allCharAreKey
				// at its default.
				if(allCharKey.equals("X")) adso.allCharAreKey = true;				
				
				// Each ADSO gets a dependency on the info area named in the same row.
				BWObjectDependency dep = new BWObjectDependency(infoAreaName, BWObjectType2.INFOAREA.getStrValue());
				adso.getDependents().add(dep);
				addItem(adso);
			}
		};
		
		sapBwClient.getDataFromSapBW("ADV_DATASTORE_OBJ",proc);
	
	}
	
	private void initFields() throws MIRException {
		
		ResponseProcessor proc = new ResponseProcessor() {
			@Override
			public void launch(String[] fields) throws MIRException {
				String adsoName = tryGetValue(fields, 0 /* ADSO name */);
				String fieldNameInfoObject = tryGetValue(fields, 1 /* field name and (optional) associated info object name */);
				
				String fieldName = fieldNameInfoObject;
				String iobjName = "";
				
				// A value such as "AMOUNT;0AMOUNT" splits into field AMOUNT and info object
				// 0AMOUNT; anything without exactly one semicolon is kept whole as the field name
				// with no info object.
				String[] fieldNameInfoObjectSplit = fieldNameInfoObject.split(";");
				if (fieldNameInfoObjectSplit.length == 2) {
					fieldName = fieldNameInfoObjectSplit[0];
					iobjName = fieldNameInfoObjectSplit[1];
				}
				
				BWAdvDataStoreObject adso = getItem(adsoName);
				if(adso == null) return;
				
				// A field tied to an info object is recorded only as an INFOOBJECT dependency with
				// association type "002", not as a BWField, the same as in the XML pass.
				if(!iobjName.isEmpty()) {
					BWObjectDependency dep = new BWObjectDependency(iobjName, BWObjectType2.INFOOBJECT.getStrValue());
					dep.setAssocType("002");
					adso.getDependents().add(dep);
				} else {
					BWField field = new BWField();
					field.setName(fieldName);
					adso.fields.put(fieldName, field);
				}
				
			}
		};
		
		sapBwClient.getDataFromSapBW("ADV_DATASTORE_OBJ_FIELDS",proc);
	
	}	

	private void initXMLFields() throws MIRException {		
		
		ResponseProcessor proc = new ResponseProcessor() {
			@Override
			public void launch(String[] fields) throws MIRException {
				String name = tryGetValue(fields, 0 /* name */);
				String xmlPart = tryGetValue(fields, 1 /* part of the Base64 encoded XML */);
				
				// The begin marker row carries no data of its own, so no ADSO is looked up for it.
				if(name.equals("|BEGIN_XML|")) {
					currentADSO = null;
					return;
				}
				
				if(currentADSO == null) {
					currentADSO = getItem(name);
					// in case we could not get the ADSO
					if(currentADSO == null) return;
				}
				// now we should have an ADSO when it is not null
				
				if(currentADSO != null && !name.equals("|END_XML|")) {
					// Chunks are appended in arrival order; the Base64 text is decoded only once,
					// when the end marker arrives.
					currentADSO.xml = currentADSO.xml + xmlPart;
				}
				
				if(name.equals("|END_XML|")) {
					String xml = currentADSO.xml;
					Charset cs = Charset.forName("UTF-8");
					byte[] barr = Base64.getDecoder().decode(xml);
					String xmlDecoded = new String(barr, cs);
					
					DocumentBuilderFactory factory = XmlUtil.getDocumentBuilderFactory();
					DocumentBuilder builder;
					try {
						builder = factory.newDocumentBuilder();
						Document doc = builder.parse(new InputSource(new StringReader(xmlDecoded)));
						Element root = doc.getDocumentElement();
						NodeList nodes = root.getChildNodes();
						
						// Only direct children of the root element are examined: keyElement
						// children give key field names and element children give fields or
						// dependencies.
						for(int i = 0; i < nodes.getLength(); i++) {
							Node item = nodes.item(i);
							
							// here we have a comment, text node etc.
							if(item.getNodeType() != Node.ELEMENT_NODE) continue;
							
							Element el = (Element) item;
							
							if(item.getNodeName().equals("keyElement")) {
								String keyFieldStr = el.getTextContent();
								
								// keyFieldStr here will be of the form "#///FIELD-NAME"
								
								if(keyFieldStr.startsWith("#///")) {
									// Dropping the four-character "#///" prefix leaves the bare
									// field name; key entries without that prefix are ignored.
									String keyFieldName = keyFieldStr.substring(4);
									currentADSO.keyFields.add(keyFieldName);
								}
							} else if (item.getNodeName().equals("element")) {
								String fieldName = el.getAttribute("name");
								String iobjName = el.getAttribute("infoObjectName");
								
								if(fieldName.isEmpty()) continue;
								
								if(iobjName != null && !iobjName.isEmpty()) {
									BWObjectDependency dep = new BWObjectDependency(iobjName, BWObjectType2.INFOOBJECT.getStrValue());
									dep.setAssocType("002");
									currentADSO.getDependents().add(dep);
								} else {
									String datatype = "", length = "", precision = "", scale = "";
									
									// Only the first inlineType element found under the field
									// supplies the type attributes; with none, every type value
									// stays empty.
									NodeList inlineTypeList = el.getElementsByTagName("inlineType");
									if(inlineTypeList.getLength() > 0) {
										Node inl =  inlineTypeList.item(0);
										if (inl.getNodeType() == Node.ELEMENT_NODE) {
											datatype  = ((Element) inl).getAttribute("name");
											length    = ((Element) inl).getAttribute("length");
											precision = ((Element) inl).getAttribute("precision");
											scale     = ((Element) inl).getAttribute("scale");
										}
									}
									
									// prepare data
									if(length == null || length.isEmpty()) length = "0";
									if(scale == null || scale.isEmpty()) scale = "0";
									if(precision == null || precision.isEmpty()) precision = "0";
									// When no length is given the precision is used instead, e.g.
									// length absent and precision "17" gives length "17"; with
									// neither, length stays "0". Precision itself is not stored on
									// the field.
									if(length.equals("0")) {
										length = precision;
									}
									
									BWField field = new BWField();
									field.setName(fieldName);
									field.setLength(length);
									field.setDatatype(datatype);
									field.setDecimalPlaces(scale);
									
									currentADSO.fields.put(fieldName, field);
									
								}
							}
						}
					} catch (Exception e) {
						// Failures while building the parser or reading the decoded XML are only
						// logged, so the object keeps whatever keys and fields were added before
						// the failure and later rows still run.
						BLIB.DBG_DEBUG.log("Cannot parse xml:", e);
					} 
					
				}
			}
		};
		// getOptionalDataFromSapBW returns whether the call succeeded
		boolean ok = sapBwClient.getOptionalDataFromSapBW("ADV_DATASTORE_XML",proc);
		// Two XML sources are tried in turn; only when both report failure do fields come from the
		// flat listing in initFields, which gives names but no types or key fields.
		if(!ok) {
			// Plan B (here ADV_DATASTORE_XML did not get executed ok)
			ok = sapBwClient.getOptionalDataFromSapBW("Z_QUERY_ADV_DATASTORE_XML",proc);
			if(!ok) {
				initFields();
			}
		}
	}
		
	private void initFieldsDesc() throws MIRException {
		
		ResponseProcessor proc = new ResponseProcessor() {
			@Override
			public void launch(String[] fields) throws MIRException {
				String adsoName = tryGetValue(fields, 0 /* ADSO name */);
				String fieldName = tryGetValue(fields, 1 /* field name */);
				String fieldDesc = tryGetValue(fields, 2 /* field desc */);
				
				BWAdvDataStoreObject adso = getItem(adsoName);
				if(adso == null) return;
				
				// transform e.g.
				// from 
				// !23!2F!2F!2FBI_CONT_ID__!2F___DH_CC
				// to
				// BI_CONT_ID__
				if(fieldName.startsWith("!23!2F!2F!2F")) {
					
					int endInd = -1;
					
					// 12 is the length of the "!23!2F!2F!2F" prefix; the name ends at the next
					// "!2F", else at "!2", else at "!", else at the end of the string.
					endInd = fieldName.indexOf("!2F", 12);
					if(endInd == -1) endInd = fieldName.indexOf("!2", 12);
					if(endInd == -1) endInd = fieldName.indexOf("!", 12);
					if(endInd == -1) endInd = fieldName.length();
					
					fieldName = fieldName.substring(12, endInd);
				}
				
				// A name with no BWField is matched against the ADSO's dependencies instead, which
				// is where info-object fields live; only the first dependency with that name is
				// updated, and rows matching nothing are dropped.
				BWField f = adso.fields.get(fieldName);
				if(f == null) {
					for(BWObjectDependency d : adso.getDependents()) {
						if(d.getName().equals(fieldName)) {
							d.description = fieldDesc;
							break;
						}
					}
				} else {
					f.description = fieldDesc;
				}		
				
			}
		};
		
		sapBwClient.getDataFromSapBW("ADV_DATASTORE_FDESC",proc);
		
	}

}
