/*
 * Parses LCC texts into models and checks two results: the constraint signatures the analyser
 * finds for each role of the hello world model, and the line and column the interpreter reports
 * for a syntax error.
 */
package org.welrorio.core.module.interpreter.lcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.welrorio.core.module.interpreter.lcc.exceptions.LCCInterpreterException;
import org.welrorio.core.module.interpreter.lcc.impl.LCCInterpreterImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCModelImpl;
import org.welrorio.core.module.interpreter.lcc.util.LCCModelAnalyser;

/**
 * Parsing and analysing LCC models.
 */
public class LCCModelTest {

	static String helloWorld() throws Exception {
		// The path is relative, so the test must run from the directory that holds the numbered
		// project folders.
		return new String(Files.readAllBytes(Paths.get("004_helloworld/lcc/helloworld.lcc")), "UTF-8");
	}

	@Test
	public void analysesTheRolesAndConstraintsOfHelloWorld() throws Exception {
		// TreeMap and TreeSet sort the roles and signatures, so toString always gives the same
		// order and can match the expected string.
		Map<String, Set<String>> found = new TreeMap<String, Set<String>>();
		for (Map.Entry<String, Set<LCCConstraint>> e : LCCModelAnalyser.analyseModel(new LCCModelImpl(helloWorld())).getRoleConstraints().entrySet()) {
			found.put(e.getKey(), new TreeSet<String>());
			for (LCCConstraint c : e.getValue()) found.get(e.getKey()).add(c.getSignature());
		}
		assertEquals("{peerGreeter=[displayReply(Reply), userInitiatesGreeting(Message)], peerResponder=[createReply(Message,Reply)]}",
				found.toString());
	}

	@Test
	public void reportsASyntaxErrorWithItsLine() {
		try {
			// The third line has two arrows in a row. Columns count from 1, so in "  hello => =>
			// a(q, Y)" column 12 is the second "=>".
			new LCCInterpreterImpl().setModel(new LCCModelImpl("r(p, initial)\na(p, X) ::\n  hello => => a(q, Y)\n"));
			fail("no syntax error reported");
		} catch (LCCInterpreterException e) {
			assertEquals(3, e.getLine());
			assertEquals(12, e.getColumn());
		}
	}
}
