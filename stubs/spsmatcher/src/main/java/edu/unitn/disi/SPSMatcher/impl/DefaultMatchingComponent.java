// Stand-in for the outside semantic matcher library's DefaultMatchingComponent
// (edu.unitn.disi.SPSMatcher.impl), which no registry serves. Written from what
// org.welrorio.module.matcher.impl.SPSMatcher calls: a label matcher (normalised labels, token
// overlap and edit distance) and a term matcher that aligns parsed terms node by node.
package edu.unitn.disi.SPSMatcher.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import edu.unitn.disi.SPSMatcher.MappingElement;
import edu.unitn.disi.SPSMatcher.MappingElement.SEMANTIC_RELATION;
import edu.unitn.disi.SPSMatcher.Matcher;
import edu.unitn.disi.SPSMatcher.TreeMapping;

/**
 * Settings (in the properties file or in the Properties given to each call, the latter winning):
 * {@code threshold}, the similarity from which two labels count as EQUIVALENT_TO (default 0.5);
 * below it they are DISJOINT_FROM.
 */
public class DefaultMatchingComponent implements Matcher {

	public static final String THRESHOLD = "threshold";
	private static final double DEFAULT_THRESHOLD = 0.5;

	private final Properties defaults = new Properties();

	/**
	 * @param propertiesFile a settings file, may be null or missing
	 * @param loader "file" (a path), "jar" (a class-path resource), or null (try both)
	 */
	public DefaultMatchingComponent(String propertiesFile, String loader) {
		if (propertiesFile == null) {
			return;
		}
		InputStream in = null;
		try {
			if (!"jar".equalsIgnoreCase(loader) && new File(propertiesFile).isFile()) {
				in = new FileInputStream(propertiesFile);
			} else if (!"file".equalsIgnoreCase(loader)) {
				String res = propertiesFile.startsWith("/") ? propertiesFile : "/" + propertiesFile;
				in = DefaultMatchingComponent.class.getResourceAsStream(res);
			}
			if (in != null) {
				defaults.load(in);
			}
		} catch (IOException e) {
			// unreadable settings: the defaults apply
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	public MappingElement labelMatch(MappingElement[] previous, String source, String target, Properties settings) {
		String s = source == null ? "" : source;
		String t = target == null ? "" : target;
		MappingElementImpl me = new MappingElementImpl(0, s, t, null, 0);
		MappingElement known = find(previous, s, t);
		if (known != null) {
			me.setSimilarity(known.getSimilarity());
			me.setSemanticRelation(known.getSemanticRelation());
		} else {
			double sim = labelSimilarity(s, t);
			me.setSimilarity(sim);
			me.setSemanticRelation(sim >= threshold(settings) ? SEMANTIC_RELATION.EQUIVALENT_TO
					: SEMANTIC_RELATION.DISJOINT_FROM);
		}
		return me;
	}

	public TreeMapping treeMatch(MappingElement[] previous, Object source, Object target, STRUCTURE_TYPE type,
			Properties settings) {
		String s = source == null ? "" : source.toString();
		String t = target == null ? "" : target.toString();
		if (type == STRUCTURE_TYPE.STRING) {
			MappingElement me = labelMatch(previous, s, t, settings);
			return new TreeMappingImpl(new MappingElement[] { me }, me.getSimilarity());
		}
		Term st = Term.parse(s);
		Term tt = Term.parse(t);
		List<MappingElement> out = new ArrayList<MappingElement>();
		matchNode(previous, st, tt, settings, out);
		double sum = 0;
		for (MappingElement me : out) {
			sum += me.getSimilarity();
		}
		double similarity = sum / Math.max(st.size(), tt.size());
		return new TreeMappingImpl(out.toArray(new MappingElement[out.size()]), similarity);
	}

	/** Adds one element for s and each of its descendants (pre-order); t may be null. */
	private void matchNode(MappingElement[] previous, Term s, Term t, Properties settings, List<MappingElement> out) {
		if (t == null) {
			out.add(new MappingElementImpl(out.size(), s.label, "", SEMANTIC_RELATION.NOT_RELATED, 0));
			for (Term c : s.children) {
				matchNode(previous, c, null, settings, out);
			}
			return;
		}
		MappingElement me = labelMatch(previous, s.label, t.label, settings);
		me.setMappingElementID(out.size());
		out.add(me);
		boolean sameArity = s.children.size() == t.children.size();
		for (int i = 0; i < s.children.size(); i++) {
			Term sc = s.children.get(i);
			Term tc = sameArity ? t.children.get(i) : bestByLabel(sc, t.children);
			matchNode(previous, sc, tc, settings, out);
		}
	}

	private Term bestByLabel(Term s, List<Term> candidates) {
		Term best = null;
		double bestSim = -1;
		for (Term c : candidates) {
			double sim = labelSimilarity(s.label, c.label);
			if (sim > bestSim) {
				bestSim = sim;
				best = c;
			}
		}
		return best;
	}

	private static MappingElement find(MappingElement[] previous, String s, String t) {
		if (previous == null) {
			return null;
		}
		for (MappingElement me : previous) {
			if (me != null && me.getSemanticRelation() != null && me.getSourceStructureConcept() != null
					&& me.getTargetStructureConcept() != null && s.equals(me.getSourceStructureConcept().toString())
					&& t.equals(me.getTargetStructureConcept().toString())) {
				return me;
			}
		}
		return null;
	}

	private double threshold(Properties settings) {
		String v = settings == null ? null : settings.getProperty(THRESHOLD);
		if (v == null) {
			v = defaults.getProperty(THRESHOLD);
		}
		if (v != null) {
			try {
				return Double.parseDouble(v.trim());
			} catch (NumberFormatException e) {
				// falls back to the default
			}
		}
		return DEFAULT_THRESHOLD;
	}

	/** 1.0 for labels equal after normalisation, else the better of token overlap and edit similarity. */
	static double labelSimilarity(String a, String b) {
		if (a.equalsIgnoreCase(b)) {
			return 1.0;
		}
		List<String> ta = tokens(a);
		List<String> tb = tokens(b);
		String na = String.join(" ", ta);
		String nb = String.join(" ", tb);
		if (na.isEmpty() || nb.isEmpty()) {
			return 0.0;
		}
		if (na.equals(nb)) {
			return 1.0;
		}
		Set<String> sa = new HashSet<String>(ta);
		Set<String> sb = new HashSet<String>(tb);
		int common = 0;
		for (String x : sa) {
			if (sb.contains(x)) {
				common++;
			}
		}
		double overlap = 2.0 * common / (sa.size() + sb.size());
		String ja = String.join("", ta), jb = String.join("", tb);
		double edit = 1.0 - (double) editDistance(ja, jb) / Math.max(ja.length(), jb.length());
		return Math.max(overlap, edit);
	}

	/** Lower-case words: split at camelCase humps, letter/digit changes and any non-alphanumeric. */
	static List<String> tokens(String label) {
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < label.length(); i++) {
			char c = label.charAt(i);
			if (!Character.isLetterOrDigit(c)) {
				flush(cur, out);
				continue;
			}
			if (cur.length() > 0) {
				char p = label.charAt(i - 1);
				boolean hump = Character.isUpperCase(c) && (Character.isLowerCase(p) || Character.isDigit(p));
				boolean acronymEnd = Character.isUpperCase(c) && Character.isUpperCase(p) && i + 1 < label.length()
						&& Character.isLowerCase(label.charAt(i + 1));
				boolean digitChange = Character.isDigit(c) != Character.isDigit(p);
				if (hump || acronymEnd || digitChange) {
					flush(cur, out);
				}
			}
			cur.append(Character.toLowerCase(c));
		}
		flush(cur, out);
		return out;
	}

	private static void flush(StringBuilder cur, List<String> out) {
		if (cur.length() > 0) {
			out.add(cur.toString());
			cur.setLength(0);
		}
	}

	static int editDistance(String a, String b) {
		int[] prev = new int[b.length() + 1];
		int[] cur = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			prev[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			cur[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
				cur[j] = Math.min(Math.min(cur[j - 1] + 1, prev[j] + 1), prev[j - 1] + cost);
			}
			int[] tmp = prev;
			prev = cur;
			cur = tmp;
		}
		return prev[b.length()];
	}
}
