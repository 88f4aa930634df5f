package org.welrorio.testutil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ModelStatistics;

/**
 * Generates from an LCC specification the skeleton of a test class based on LocalExecutionFramework
 *
 */
public class IM2TestGenerator extends IM2ElemGenerator {
	
	/** The package path of the OKC, used for testing */
	protected String okcPackagePath;
	/** The name of the test class to generate */
	protected String testName;
	/** The lcc path to use */
	protected String lccpath;

	/**
	 * Creates a new generator
	 * @param folder the base folder, that is the folder that is accessible from classpath (i.e. top of the package hierarchy)
	 * @param packPath The complete path name to the destination package
	 */
	public IM2TestGenerator(String folder, String name, String lcc, String packPath, String okc){
		// packPath is where the test class goes; okc is the separate package holding the OKC
		// classes made by IM2OKCGenerator.
		super(folder, packPath);
		testName = name;
		lccpath = lcc;
		okcPackagePath = okc;
	}
	
	/**
	 * Generation method
	 * @param model the model to generate from
	 */
	@Override
	public void generateFromIM(InteractionModel model){
		try {
			Interpreter interpreter = factory.createInterpreter("LCC");
			interpreter.setModel(model);
			interpreter.init();
			ModelStatistics stats = interpreter.analyseModel(model);
			Map<String,Set<Constraint>> partConstrs = stats.getParticipantConstraints();
			checkPackageFolder();
			// All participants share one file, so name "Auction" gives "AuctionTest.java",
			// overwriting any existing one.
			String className = testName + "Test";
			BufferedWriter out = new BufferedWriter(new FileWriter(packageFolder + "/"+className+".java"));
			// package
			out.write("package "+packagePath+";\n\n");
			// imports
			out.write("import java.util.HashSet;\n");
			out.write("import java.util.Set;\n");
			out.write("import org.welrorio.core.InteractionModel;\n");
			out.write("import org.welrorio.core.OKC.OKCDescription;\n");
			out.write("import org.welrorio.core.OKC.SubscriptionNegotiator;\n");
			out.write("import org.welrorio.testutil.LocalExecutionFrameworkNew;\n\n\n");
			
			out.write("/** Class " +className +" */\n\n");
			out.write("public class " +className+" extends LocalExecutionFrameworkNew {\n\n");
			
			out.write("\tprotected void setUp() throws Exception {\n");
			// These fields are set before super.setUp() so they are already in place when it runs.
			out.write("\t\tuseTestPath = false;\n");
			out.write("\t\tviewDiagnostics = true;\n");
			out.write("\t\twaitForever = true;\n\n");
			// The path given at construction is written as a string literal, so the generated test
			// loads the same LCC this generator parsed.
			out.write("\t\tlccpath = \""+lccpath+"\";\n\n");
			
			out.write("\t\tsuper.setUp();\n\n");
			// Both loops walk the same key set through the same name conversion, so every create
			// call in setUp has a matching method.
			for (String participant : partConstrs.keySet()) {
				out.write(" \t\t// negotiator for " + participant +"\n");
				out.write(" \t\tcreate"+getStandardClassName(participant)+"(model);\n");
			}
			out.write("\t}\n\n");
			for (String participant : partConstrs.keySet()) {
				createNegotiatorFunc(out, participant);
			}
			out.write("}");
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}
	
	/**
	 * Generates the method to create the SubscriptionNegotiator for a given participant
	 * @param out the BufferedWriter
	 * @param participant the name of the participant
	 */
	private void createNegotiatorFunc(BufferedWriter out, String participant){
		try {
			String methodName = getStandardClassName(participant);
			out.write("\tprotected void create" + methodName +"(InteractionModel model){\n");
			out.write("\t\tSet<OKCDescription> okcs = new HashSet<OKCDescription>();");
			// The class name must match IM2OKCGenerator output, okcPackagePath plus
			// "BuyerAgentOKC" for "buyer_agent".
			out.write("\t\tokcs.add(createOKC(\""+participant +"\", \""+ okcPackagePath+"."+ methodName+"OKC"+"\", null));\n");
			// Every negotiator also carries UtilOKC under the role "util".
			out.write("\t\tokcs.add(createOKC(\"util\", \"org.welrorio.testutil.UtilOKC\", null));\n");
			out.write("\t\tSubscriptionNegotiator neg = createNegotiator(\""+participant +"\", model, okcs);\n");
			out.write("\t\tsuper.addOKCNegotiator(neg);\n");
			out.write("\t}\n");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Must stay in step with the inherited conversion, since the OKC class files named here were
	 * generated with it.
	 */
	@Override
	protected String getStandardClassName(String participant){
		Pattern p = Pattern.compile("_([a-zA-Z])");
		Matcher m = p.matcher(participant);
		StringBuffer sb = new StringBuffer();
		boolean result = m.find();
		while(result) {
		  System.out.println();
		  String replacement = m.group().substring(1).toUpperCase();
		  m.appendReplacement(sb, replacement);
		  result = m.find();
		}
		m.appendTail(sb);	
		sb.setCharAt(0, ((sb.substring(0, 1)).toUpperCase()).charAt(0));
		return sb.toString();
	}
	
	/**
	 * Execute the generation using the LCC given at construction
	 */
	public void generateFromFile(){
		InteractionModel model = TestUtils.createModel(lccpath, factory.createDescription("test"));
		generateFromIM(model);
	}
	
	/**
	 * Executable method
	 * @param argv retrieve the paths of the lcc + destination folder
	 */
	public static void main(String[] argv){
		if (argv.length != 5 || "-help".equals(argv[0])){
			System.out.println("java IM2TestGenerator lccpath name classdestfolder packagePath okcPackagePath");
			return;
		}
		String lccPath 		= argv[0];
		String name			= argv[1];
		String folderPath 	= argv[2];
		String packagePath 	= argv[3];
		// The fifth argument is the package of the OKC classes, not the test package.
		String okcPackagePath = argv[4];
		
		IM2TestGenerator gen = new IM2TestGenerator(folderPath, name, lccPath, packagePath, okcPackagePath);
		gen.generateFromFile();
	}
}
