package org.welrorio.testutil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ModelStatistics;

/**
 * Generates OKC skeletons from LCC models.
 *
 */
public class IM2OKCGenerator extends IM2ElemGenerator{
	
	/**
	 * Creates a new generator
	 * @param folder the base folder, that is the folder that is accessible from classpath (i.e. top of the package hierarchy)
	 * @param packPath The complete path name to the destination package
	 */
	public IM2OKCGenerator(String folder, String packPath){
		super(folder, packPath);

	}
	
	/**
	 * Generation method
	 * @param model the model to generate from
	 */
	@Override
	public void generateFromIM(InteractionModel model){
		// Any exception ends the whole run after printing; files already written for earlier
		// participants stay.
		try {
			Interpreter interpreter = factory.createInterpreter("LCC");
			interpreter.setModel(model);
			interpreter.init();
			ModelStatistics stats = interpreter.analyseModel(model);
			Map<String,Set<Constraint>> partConstrs = stats.getParticipantConstraints();
			// Must run before any FileWriter is opened, since FileWriter does not create missing
			// folders.
			checkPackageFolder();
			System.out.println();
			for (String participant : partConstrs.keySet()){
				System.err.println("++ Participant: " + participant + "++");
				System.err.flush();
				System.out.println("Constraints:");
				System.out.println(partConstrs.get(participant));
				System.out.println();
				System.out.flush();
				// For "buyer_agent" this gives "BuyerAgentOKC", the name IM2TestGenerator expects
				// in the OKC package.
				String className = getStandardClassName(participant) + "OKC";
				// An existing file of the same name is overwritten.
				BufferedWriter out = new BufferedWriter(new FileWriter(packageFolder + "/"+className+".java"));
				// package
				out.write("package "+packagePath+";\n\n");
				// imports
				out.write("import org.welrorio.core.module.interpreter.Argument;\n");
				out.write("import org.welrorio.core.OKC.impl.OKCFacadeImpl;\n\n");

				out.write("/** Class " +className +" */\n\n");
				out.write("public class " +className+" extends OKCFacadeImpl {\n\n");
				for (Constraint constr : partConstrs.get(participant)){
					generateMethod(out, constr);
				}
				out.write("}");
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Write the method corresponding the constraint
	 * @param out The output file
	 * @param constr The constraint to implement
	 */
	protected void generateMethod(BufferedWriter out, Constraint constr){
		try {
			// The predicate name becomes the method name as is, and every argument is typed
			// Argument.
			out.write("   public boolean "+ constr.getPredicateName()+"(");
			String sep = "";
			for (Argument arg : constr.getArguments().getArgumentsList()){
				out.write(sep+"Argument " + arg.getName());
				sep = ", ";
			}
			// The generated stub always succeeds until its body is filled in.
			out.write("){\n      //TODO\n");
			out.write("      return true;\n");
			out.write("   }\n\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Executable method
	 * @param argv retrieve the paths of the lcc + destination folder
	 */
	public static void main(String[] argv){
		// The length test comes first, so argv[0] is read only when exactly three arguments are
		// present.
		if (argv.length != 3 || "-help".equals(argv[0])){
			System.out.println("java IM2OKCGenerator lccpath classbasefolder packagePath");
			return;
		}
		String lccPath 		= argv[0];
		String folderPath 	= argv[1];
		String packagePath 	= argv[2];
		IM2OKCGenerator gen = new IM2OKCGenerator(folderPath, packagePath);
		gen.generateFromFile(lccPath);
	}
}
