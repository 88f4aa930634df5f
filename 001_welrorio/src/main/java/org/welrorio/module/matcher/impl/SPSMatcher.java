/*
 * Adapts an external matching component to the Matcher interface. Each match call copies the
 * caller's previous mapping elements into the library's element type and invokes the shared
 * component. It then copies the library's answer back into MappingElementImpl or TreeMappingImpl
 * objects. The component lives in a static field that init builds once and that all instances
 * share. Exceptions from the component are caught and logged rather than thrown, so callers see
 * null, or a partly filled tree mapping, instead of an error.
 */
package org.welrorio.module.matcher.impl;

import edu.unitn.disi.SPSMatcher.impl.DefaultMatchingComponent;

import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.welrorio.core.management.ConfigurationManager;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.module.Matcher;
import org.welrorio.module.matcher.MappingElement;
import org.welrorio.module.matcher.TreeMapping;

/**
 * <b>Matcher adapter</b>
 * Currently the SMatch, as a complete Matcher implementation.
 * <p>
 * The SPSMatcher defines a small Matcher module that offers access to the SMatch.
 */
public class SPSMatcher implements Matcher {

	/**
	 * Stays null until init runs, and is then shared by every SPSMatcher instance. The
	 * synchronized methods lock the individual instance, not this static field.
	 */
	private static DefaultMatchingComponent matcher = null;
	
	/**
	 * only there to pass the manager to the init method
	 */
	OKManager manager = null;

	private static final Logger LOG = 
		Logger.getLogger(SPSMatcher.class.getName()); 
	
	public SPSMatcher() {
	}
	
	 /**
	  * Returns a fixed NOT_RELATED element with similarity 1.0 when both labels are empty, without
	  * calling the component. Otherwise it returns the component's answer translated to internal
	  * types, or null if the component call or a translation throws.
	  */
	 public synchronized MappingElement labelMatch(MappingElement[] previous, String source,
	 String target, Properties settings) {
		 
		 // ti is only set when the level is DEBUG, and it is only read under that same check after
		 // the match.
		 long t2, ti=0;
		 if (LOG.getEffectiveLevel()==Level.DEBUG)
		 {ti = System.currentTimeMillis();
	 		LOG.debug(
	 				new StringBuilder("LabelMatch: \n")
	 				.append("\"").append(source).append("\"\n")
	 				.append("\"").append(target).append("\"")
	 				.toString());
	 		}
		
	     edu.unitn.disi.SPSMatcher.MappingElement[] mappingElements = null;
	     MappingElement retMappingElement = null;
	     // The check uses &&, so only two empty strings take this branch; source "" with target
	     // "cat" still goes to the component. source must not be null, because this test runs
	     // outside the try block.
	     if (source.equals("") && target.equals("")){
		 		LOG.error(
	     				new StringBuilder("source[")
	     				.append("\"").append(source).append("\"] ")
	     				.append("and target[")
	     				.append("\"").append(target).append("\"] ")
	     				.append("elements must be non-empty")
	     				.toString());
	     		// This element is built locally, so this branch works even before init has created
	     		// the component.
	     		retMappingElement = new MappingElementImpl();
	     		retMappingElement.setSourceStructureConcept(source);
	     		retMappingElement.setTargetStructureConcept(target);
	     		retMappingElement.setSemanticRelation(MappingElement.SEMANTIC_RELATION.NOT_RELATED);
	     		retMappingElement.setSimilarity(1.0);
	     	
	     }
	     else{     	
	     try {
	     	
	     	// A null previous array is passed on as null. Otherwise each element is copied one to
	     	// one, keeping the same length and order.
	     	if (previous != null){
	     		// Hint: its disputable to translate the inteface object into an exterior class
	     		mappingElements = new edu.unitn.disi.SPSMatcher.MappingElement[previous.length];
	     		for (int i = 0; i < previous.length; i++){
	     			
	     			mappingElements[i] = translateInternal2ExternalMappingElement(previous[i]);
	     		}
	     	}
	     	// If init has not run, matcher is null. The NullPointerException here is caught below
	     	// and the method returns null.
	     	edu.unitn.disi.SPSMatcher.MappingElement mappingElement =
	     		// here external partner called
	     		matcher.labelMatch(mappingElements, source, target, settings);
	
	     	// translation back to internal
	     	retMappingElement = translateExternal2InternalMappingElement(mappingElement);

	     } catch (Exception e) {
	    	 
	    	 // The labels are always offered to LOG.debug, which drops them below DEBUG. The
	    	 // message goes out at info, and the stack trace only at DEBUG.
	    	 LOG.debug(
	     				new StringBuilder("LabelMatch: \n")
	     				.append("\"").append(source).append("\"\n")
	     				.append("\"").append(target).append("\"")
	     				.toString());
	    	 
	    	 LOG.info(e.getMessage());
	    	 if (LOG.getEffectiveLevel()==Level.DEBUG)
	    		 LOG.debug(SPSMatcher.class.getName(),e);
	     }
	     }
	
	    // Elapsed time is logged only on success at DEBUG; e.g. ti=1000 and t2=1042 log "[42]
	    // millis".
	    if (LOG.getEffectiveLevel()==Level.DEBUG && retMappingElement != null)
	    		{t2 = System.currentTimeMillis();
	    		LOG.debug(
	    				new StringBuilder("LabelMatch:")
	    				.append(retMappingElement.getSemanticRelation().toString())
	    				.append(":")
	    				.append(retMappingElement.getSimilarity())
	    				.append("[")
	    				.append(t2-ti)
	    				.append("] millis")
	    				.toString());
	    	}
	
	     // null when the component or a translation threw.
	     return retMappingElement;
	 }
	
	 /**
	  * Follows the same copy, call and translate pattern as labelMatch, but logs at TRACE and has
	  * no empty-input shortcut. The structure type is mapped through translateStructureType before
	  * the call.
	  */
	 public synchronized TreeMapping treeMatch(MappingElement[] previous, Object source,
	 Object target, STRUCTURE_TYPE type, Properties settings) {
		 
		 long t2, ti=0;
		 // As in labelMatch, ti is only meaningful when this TRACE check passed.
		 if (LOG.getEffectiveLevel()==Level.TRACE)
		 {	ti = System.currentTimeMillis();
	 		LOG.trace(
	 				new StringBuilder("TreeMatch:\n")
	 				.append("\"").append(source).append("\"\n")
	 				.append("\"").append(target).append("\"")
	 				.toString());
	 		}
		 
	     edu.unitn.disi.SPSMatcher.MappingElement[] mappingElements = null;
	     TreeMapping retTreeMapping = null;
	     try {
	     	if (previous != null){
	     		// Hint: its disputable to translate the inteface object into an exterior class
	     		mappingElements = new edu.unitn.disi.SPSMatcher.MappingElement[previous.length];
	     		for (int i = 0; i < previous.length; i++)
	     		{mappingElements[i] = translateInternal2ExternalMappingElement(previous[i]);}
	     	}
	     	// If the type has no counterpart, translateStructureType yields null and that null is
	     	// passed to the component.
	     	edu.unitn.disi.SPSMatcher.TreeMapping treeMapping = 
	     		matcher.treeMatch(mappingElements, source, target, translateStructureType(type), settings);
	
	     	// retTreeMapping is assigned before the copy. An exception from the copy or the
	     	// similarity step therefore returns this object with null mappings and similarity 0,
	     	// not null. An exception in the component call itself still returns null.
	     	retTreeMapping  = new TreeMappingImpl();
	     	// The result array has the same length and order as the component's mappings; each
	     	// entry becomes a new MappingElementImpl.
	     	MappingElement[] mappingElementsRet = new MappingElement[treeMapping.getMappings().length];
	     	for (int i = 0; i< treeMapping.getMappings().length ; i++){
	     		mappingElementsRet[i]=translateExternal2InternalMappingElement(treeMapping.getMappings()[i]);
	     	}
	     	retTreeMapping.setMappings(mappingElementsRet);
	     	retTreeMapping.setTreeSimilarity(treeMapping.getTreeSimilarity());
	
	     } catch (Exception e) {
	    	 
	    	 LOG.debug(
	     				new StringBuilder("TreeMatch: \n")
	     				.append("\"").append(source).append("\"\n")
	     				.append("\"").append(target).append("\"")
	     				.toString());
	    	 
	    	 // Exceptions are not rethrown; the message is logged at info and the stack trace only
	    	 // at TRACE.
	    	 LOG.info(e.getMessage());
		     if (LOG.getEffectiveLevel()==Level.TRACE) 
		    		 LOG.trace(SPSMatcher.class.getName(),e);
	     }
	     
	    if (LOG.getEffectiveLevel()==Level.TRACE && retTreeMapping != null)
		{t2 = System.currentTimeMillis();
		LOG.trace(
				new StringBuilder("TreeMatch result:")
				.append(retTreeMapping.getTreeSimilarity())
				.append("[")
				.append(t2-ti)
				.append("] millis")
	    		.toString());}
		return retTreeMapping;
	 }
	
	 /**
	  * Copies id, similarity, source and target concepts field by field into the library's element
	  * type. The relation goes through translateInternal2ExternalRelation, so an unmapped or null
	  * relation arrives there as null.
	  */
	 private edu.unitn.disi.SPSMatcher.MappingElement 
	 translateInternal2ExternalMappingElement(MappingElement mappingElementIn){
	     	edu.unitn.disi.SPSMatcher.MappingElement mappingElementRet = 
	     		new edu.unitn.disi.SPSMatcher.impl.MappingElementImpl();
	     	mappingElementRet.setMappingElementID(mappingElementIn.getMappingElementID());
	     	mappingElementRet.setSemanticRelation(translateInternal2ExternalRelation(mappingElementIn.getSemanticRelation()));
	     	mappingElementRet.setSimilarity(mappingElementIn.getSimilarity());
	     	mappingElementRet.setSourceStructureConcept(mappingElementIn.getSourceStructureConcept());
	     	mappingElementRet.setTargetStructureConcept(mappingElementIn.getTargetStructureConcept());
	     	return mappingElementRet;
	     	}
	 
	/**
	 * Reverse of the copy above. The relation set here replaces the DISJOINT_FROM default of
	 * MappingElementImpl, and it becomes null when the library's relation has no internal
	 * counterpart.
	 */
	private MappingElement 
	 translateExternal2InternalMappingElement(edu.unitn.disi.SPSMatcher.MappingElement mappingElementIn){
	     	MappingElement mappingElementRet = 
	     		new MappingElementImpl();
	     	mappingElementRet.setMappingElementID(mappingElementIn.getMappingElementID());
	     	mappingElementRet.setSemanticRelation(translateExternal2InternalRelation(mappingElementIn.getSemanticRelation()));
	     	mappingElementRet.setSimilarity(mappingElementIn.getSimilarity());
	     	mappingElementRet.setSourceStructureConcept(mappingElementIn.getSourceStructureConcept());
	     	mappingElementRet.setTargetStructureConcept(mappingElementIn.getTargetStructureConcept());
	     	return mappingElementRet;
	     	}
	 
	/**
	 * Maps each internal structure type to the library constant of the same name. Any input not
	 * listed here, including null, returns null.
	 */
	public static edu.unitn.disi.SPSMatcher.Matcher.STRUCTURE_TYPE translateStructureType(STRUCTURE_TYPE structureTypeIn){
	    	
			edu.unitn.disi.SPSMatcher.Matcher.STRUCTURE_TYPE structureTypeRet = null;
	     	
	     	if (structureTypeIn == STRUCTURE_TYPE.RDF_ONTOLOGY)
	     		structureTypeRet = edu.unitn.disi.SPSMatcher.Matcher.STRUCTURE_TYPE.RDF_ONTOLOGY;
	     	else if (structureTypeIn == STRUCTURE_TYPE.OWL_ONTOLOGY)
	     		structureTypeRet = edu.unitn.disi.SPSMatcher.Matcher.STRUCTURE_TYPE.OWL_ONTOLOGY;
	     	else if (structureTypeIn == STRUCTURE_TYPE.OWL_ONTOLOGY)
	     		structureTypeRet = edu.unitn.disi.SPSMatcher.Matcher.STRUCTURE_TYPE.OWL_ONTOLOGY;
	     	else if (structureTypeIn == STRUCTURE_TYPE.STRING)
	     		structureTypeRet = edu.unitn.disi.SPSMatcher.Matcher.STRUCTURE_TYPE.STRING;
	     	else if (structureTypeIn == STRUCTURE_TYPE.LCC_CONSTRAINT)
	     		structureTypeRet = edu.unitn.disi.SPSMatcher.Matcher.STRUCTURE_TYPE.LCC_CONSTRAINT;
	     	else if (structureTypeIn == STRUCTURE_TYPE.PREPROCESED_TREE_AS_A_STRING)
	     		structureTypeRet = edu.unitn.disi.SPSMatcher.Matcher.STRUCTURE_TYPE.PREPROCESED_TREE_AS_A_STRING;
	     	
	     	return structureTypeRet;
	}

	/**
	 * Maps each relation to the library constant of the same name; a null input returns null.
	 */
	public static edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION
	  translateInternal2ExternalRelation(MappingElement.SEMANTIC_RELATION sMatchRelation) {
	    	// Utils method es to translate a string matcher relation into an SMatch one
	    	edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION relation = null;
	    	
	    	if (sMatchRelation == MappingElement.SEMANTIC_RELATION.EQUIVALENT_TO) {
		    	relation = edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION.EQUIVALENT_TO;
			} else if (sMatchRelation == MappingElement.SEMANTIC_RELATION.LESS_GENERAL) {
				relation = edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION.LESS_GENERAL;
			} else if (sMatchRelation == MappingElement.SEMANTIC_RELATION.MORE_GENERAL) {
				relation = edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION.MORE_GENERAL;
			} else if (sMatchRelation == MappingElement.SEMANTIC_RELATION.NOT_RELATED ) {
				relation = edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION.NOT_RELATED;
			} else if (sMatchRelation == MappingElement.SEMANTIC_RELATION.DISJOINT_FROM) {
				relation = edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION.DISJOINT_FROM;
			} else if (sMatchRelation == MappingElement.SEMANTIC_RELATION.NOT_RELATED) {
				relation = edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION.NOT_RELATED;
			}
	    	return relation;
	    }

	/**
	 * Uses separate if statements rather than else-if. Each value matches only tests that assign
	 * the same constant, so the result is the same-named internal relation, or null for null or
	 * unlisted input.
	 */
	public static MappingElement.SEMANTIC_RELATION
		translateExternal2InternalRelation(edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION sMatchRelation) {
			// Utils method es to translate an SMatch relation into a string matcher one
			MappingElement.SEMANTIC_RELATION relation = null;
			
			if (sMatchRelation == edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION.EQUIVALENT_TO) {
				relation = MappingElement.SEMANTIC_RELATION.EQUIVALENT_TO;
			}
			if (sMatchRelation == edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION.LESS_GENERAL) {
				relation = MappingElement.SEMANTIC_RELATION.LESS_GENERAL;
			}
			if (sMatchRelation == edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION.MORE_GENERAL) {
				relation = MappingElement.SEMANTIC_RELATION.MORE_GENERAL;
			}
			if (sMatchRelation == edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION.NOT_RELATED ) {
				relation = MappingElement.SEMANTIC_RELATION.NOT_RELATED;
			}
			if (sMatchRelation == edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION.DISJOINT_FROM) {
				relation = MappingElement.SEMANTIC_RELATION.DISJOINT_FROM;
			}
			if (sMatchRelation == edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION.NOT_RELATED) {
				relation = MappingElement.SEMANTIC_RELATION.NOT_RELATED;
			}
			return relation;
		}

	@Override
	public void init() {
		// A repeated call does nothing because matcher is already set.
		if (matcher==null) {
			// default settings
			String matcherPropertiesFile = "/SMatch.properties";
			String matcherFileLoader = "jar";
			// These defaults apply unless a manager has been set whose configuration holds the
			// keys: init(String, String) then replaces them with those values.
			init(matcherPropertiesFile, matcherFileLoader);
		}
	}

	/**
	 * Builds the component only when the static field is still null. Later calls, even with other
	 * arguments or from another instance with a different manager, only log and leave the existing
	 * component in place.
	 */
	public void init(String matcherPropertiesFile, String matcherFileLoader) {
		LOG.info("Using SPSMatcher");
		System.out.println("Using SPSMather");
		if (matcher == null){
			// A set manager's keys, where present, override the arguments, including ones passed by
			// a direct caller. setManager must therefore run before init for them to take effect.
			if (manager!=null){
				// A configuration key that returns null keeps the argument value. For example,
				// properties_file "/x.properties" with no load_files_from entry gives
				// ("/x.properties", "jar") when called from init().
				ConfigurationManager conf = manager.getConfig();
				if (conf.getValue("matcher.properties_file") != null)
					matcherPropertiesFile = conf.getValue("matcher.properties_file");
				if (conf.getValue("matcher.load_files_from") != null)
					matcherFileLoader = conf.getValue("matcher.load_files_from");
			}
			// Initialize the S-MATCH matcher
	     	matcher = new DefaultMatchingComponent(matcherPropertiesFile, matcherFileLoader);
		}
	}

	/**
	 * The manager is read only by init(String, String), and only while the component is not yet
	 * built.
	 */
	@Override
	public void setManager(OKManager m) {
		this.manager = m;
	}
}
