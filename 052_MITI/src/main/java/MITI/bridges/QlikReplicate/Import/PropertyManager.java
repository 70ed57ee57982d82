/*
 * Keeps string key/value properties for model elements in three maps, one per element kind. Every
 * getter and setter for a fixed key goes through getProps, which picks the map by isInstanceOf
 * checks and lazily creates an empty per-element map. Elements that match none of the kinds get
 * null, so setters do nothing and getters return their default. clearModelProps empties the
 * classifier and feature maps but keeps the content map, so task and table file paths outlive one
 * model build.
 */
package MITI.bridges.QlikReplicate.Import;

import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;

import java.util.HashMap;
import java.util.Map;

public class PropertyManager {
	/**
	 * Each map is keyed by the element itself, so lookups depend on MIRElement's equals and
	 * hashCode.
	 */
	private Map<MIRElement,Map<String,String>> contentProperties = null;
	private Map<MIRElement,Map<String,String>> classifierProperties = null;
	private Map<MIRElement,Map<String,String>> featureProperties = null;
	
	public PropertyManager(){
		contentProperties = new HashMap<MIRElement,Map<String,String>>();
		classifierProperties = new HashMap<MIRElement,Map<String,String>>();
		featureProperties = new HashMap<MIRElement,Map<String,String>>();
	}	

	/**
	 * The destination gets the same map instance as the source, not a copy, so a later change
	 * through either element shows on both.
	 */
	public void copyProperties(final MIRElement source, final MIRElement destination) {
		// Never null for an element of a known kind, because getProps creates an empty map on
		// first access.
		Map<String, String> oldProps = getProps(source);
		if(oldProps!=null) {setProps(destination,oldProps);}		
	}

	/**
	 * Source feature name
	 */
	public String getSourceFeatureName(final MIRFeature feature) {
		String result = null; Map<String,String> props = getProps(feature);
		if(props!=null) {result = props.get("SOURCE_FEATURE_NAME");}
		// Falls back to the feature's own name when no source name was recorded.
		return result!=null?result:feature.getName();
	}
	public void setSourceFeatureName(final MIRFeature feature, String sourceFeatureName) {
		Map<String,String> props = getProps(feature);
		if(props!=null) {
			props.put("SOURCE_FEATURE_NAME", sourceFeatureName);
		}
	}
	/**
	 * Logical operation 
	 */
	public String getLogicalOperation(final MIRFeature feature) {
		String result = null; Map<String,String> props = getProps(feature);
		if(props!=null) {result = props.get("LOGICAL_OPERATION");}
		// Empty string rather than null when unset.
		return result!=null?result:"";
	}
	public void setLogicalOperation(final MIRFeature feature, String operation) {
		Map<String,String> props = getProps(feature);
		if(props!=null) {
			props.put("LOGICAL_OPERATION", operation);
		}		
	}
	/**
	 * Operation 
	 */
	public String getOperation(final MIRFeature feature) {
		String result = null; Map<String,String> props = getProps(feature);
		if(props!=null) {result = props.get("OPERATION");}
		return result!=null?result:"";
	}
	public void setOperation(final MIRFeature feature, String operation) {
		Map<String,String> props = getProps(feature);
		if(props!=null) {
			props.put("OPERATION", operation);
		}		
	}
	/**
	 * Task file
	 */
	public String getTaskFile(final MIRDiRuntimeContent content) {
		String result = null;  Map<String,String> props = getProps(content);
		if(props!=null) {result = props.get("TASK_FILE");}
		// Null when no task file was recorded.
		return result;
	}
	public void setTaskFile(final MIRDiRuntimeContent content, String path) {
		Map<String,String> props = getProps(content);
		if(props!=null) {props.put("TASK_FILE", path);}
	}
	/**
	 * Table file
	 */
	public String getTableFile(final MIRDiRuntimeContent content) {
		String result = null; Map<String,String> props = getProps(content);
		if(props!=null) {result = props.get("TABLE_FILE");}
		return result;
	}	
	public void setTableFile(final MIRDiRuntimeContent content, String path) {
		Map<String,String> props = getProps(content);
		if(props!=null) {props.put("TABLE_FILE", path);}
	}
	/**
	 * Processed by manipulations
	 */
	public boolean isProcessedByManipulations(final MIRElement element) {
		String result = null; Map<String,String> props = getProps(element);
		if(props!=null) {result = props.get("PROCESSED_BY_MANIPULATIONS");}
		// Only the exact string "true" counts; any other value or absence gives false.
		return result!=null && result.equals("true");
	}
	public void setProcessedByManipulations(final MIRElement element) {
		Map<String,String> props = getProps(element);
		if(props!=null) {props.put("PROCESSED_BY_MANIPULATIONS", "true");}
	}
	public void clearModelProps(){
		/**
		 * Remove the cached properties for classifiers and features.  
		 * Properties for content - table file and task file - are kept.
		 */
		classifierProperties.clear();
		featureProperties.clear();
	}
		
    /**
     * Picks the target map with the same checks, in the same order, as getProps, so an element
     * that matches several kinds goes to the first match.
     */
    private void setProps(final MIRElement object, Map<String,String> props) {	
    	Map<MIRElement, Map<String, String>> properties=null;
		// metaclass ids: content, classifier, feature
		if(object.isInstanceOf((short) 159)){properties=contentProperties;}
		else if(object.isInstanceOf((short) 75)) {properties=classifierProperties;}
		else if(object.isInstanceOf((short) 77)) {properties=featureProperties;}
		
		// Replaces any existing map for the element rather than merging into it.
		properties.put(object, props);				
	}
	private Map<String, String> getProps(final MIRElement object) { 
		Map<MIRElement, Map<String, String>> properties = null;
		Map<String, String> props = null;
		
		// metaclass ids: content, classifier, feature
		if(object.isInstanceOf((short) 159)){properties=contentProperties;}
		else if(object.isInstanceOf((short) 75)) {properties=classifierProperties;}
		else if(object.isInstanceOf((short) 77)) {properties=featureProperties;}
		
		// Null when the element matches none of the three kinds.
		if(properties!=null) {
			props = properties.get(object);
			if(props==null){
				props = new HashMap<String,String>(); properties.put(object, props);
			}
		}		
		return props;	    	 	 
	}	
}
