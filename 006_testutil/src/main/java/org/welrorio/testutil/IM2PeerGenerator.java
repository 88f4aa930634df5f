package org.welrorio.testutil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Map;
import java.util.Set;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ModelStatistics;

/**
 * Generates the skeleton of peer executables from an LCC file
 *
 */
public class IM2PeerGenerator extends IM2ElemGenerator {
	
	/**
	 * Creates a new generator
	 * @param folder the base folder, that is the folder that is accessible from classpath (i.e. top of the package hierarchy)
	 * @param packPath The complete path name to the destination package
	 */
	public IM2PeerGenerator(String folder, String packPath){
		super(folder, packPath);

	}
	
	/**
	 * Generation method
	 * @param model the model to generate from
	 */
	@Override
	public void generateFromIM(InteractionModel model){
		// Same flow as IM2OKCGenerator: one file per participant, and any exception stops the run
		// after printing.
		try {
			Interpreter interpreter = factory.createInterpreter("LCC");
			interpreter.setModel(model);
			interpreter.init();
			ModelStatistics stats = interpreter.analyseModel(model);
			Map<String,Set<Constraint>> partConstrs = stats.getParticipantConstraints();
			checkPackageFolder();
			System.out.println();
			for (String participant : partConstrs.keySet()){
				System.out.println("++ Participant: " + participant + "++");
				// "buyer_agent" gives "BuyerAgentPeer.java"; an existing file with that name is
				// overwritten.
				String className = getStandardClassName(participant) + "Peer";
				BufferedWriter out = new BufferedWriter(new FileWriter(packageFolder + "/"+className+".java"));
				// package
				out.write("package "+packagePath+";\n\n");
				// imports
				out.write("import org.welrorio.peer.Peer;\n");

				out.write("/** Class " +className +" */\n\n");
				out.write("public class " +className+" extends Peer {\n\n");
				// The generated init registers the peer and publishes its interaction model; the
				// commented lines are a template for adding OKCs and joining an interaction.
				out.write("\tpublic void init(String[] args){\n");
				out.write("\t\tsuper.init(args);\n");
				out.write("\t\tpublish();\n");
				out.write("\t\t// Create and add the OKCs this peer has\n");
				out.write("\t\t//\tmanager.storeComponent(createOKC(\"role1\", \"org.welrorio.okc.nPeers.okc.Role1OKC\",null));\n");
				out.write("\t\t// get the IM from the DS (and then subscribe to the various interactions)\n");
				out.write("\t\t//InteractionTask task = new InteractionTask(this, \"role1\", 0, \"simulation\", true);\n");
				out.write("\t\t//String[] q = {\"startFE\"};\n");
				out.write("\t\t//task.attempt(q);\n");
				out.write("\t}\n\n");
				
				out.write("\tpublic void publish(){\n");
				// Placeholder LCC path and description that each generated peer needs edited.
				out.write("\t\tpublishIM(\"lcc/filename.lcc\", \"description\");\n");
				out.write("\t}\n\n");
				
				out.write("\tpublic static void main(String args[]){\t\n");
				out.write("\t\t" +className+" peer = new "+className+"();\n");
				out.write("\t\tpeer.init(args);\n");
				// The generated main never returns, keeping the peer process alive; an interrupt
				// is only printed and the loop goes on.
				out.write("\t\twhile (true){\n");
				out.write("\t\t\ttry {\n");
				out.write("\t\t\t\tThread.sleep(1000);\n");
				out.write("\t\t\t} catch (InterruptedException e) {\n");
				out.write("\t\t\t\te.printStackTrace();\n");
				out.write("\t\t\t}\n");
				out.write("\t\t}\n");
				out.write("\t}\n");
				out.write("");
				out.write("}");
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Executable method
	 * @param argv retrieve the paths of the lcc + destination folder
	 */
	public static void main(String[] argv){
		// Three arguments are required; argv[0] is checked for "-help" only when exactly three are
		// given.
		if (argv.length != 3 || "-help".equals(argv[0])){
			System.out.println("java IM2PeerGenerator lccpath classdestfolder packagePath");
			return;
		}
		String lccPath 		= argv[0];
		String folderPath 	= argv[1];
		String packagePath 	= argv[2];
		IM2PeerGenerator gen = new IM2PeerGenerator(folderPath, packagePath);
		gen.generateFromFile(lccPath);
	}
}
