// Part of the stand-in for the outside semantic matcher library (edu.unitn.disi.SPSMatcher):
// a parsed term such as f(a,g(b),[c,d]), used by DefaultMatchingComponent.treeMatch.
package edu.unitn.disi.SPSMatcher.impl;

import java.util.ArrayList;
import java.util.List;

/** A term node: a label and its arguments. Lists [x,y] become a node labelled "[]". */
final class Term {

	final String label;
	final List<Term> children = new ArrayList<Term>();

	private Term(String label) {
		this.label = label;
	}

	int size() {
		int n = 1;
		for (Term c : children) {
			n += c.size();
		}
		return n;
	}

	@Override
	public String toString() {
		if (children.isEmpty()) {
			return label;
		}
		StringBuilder sb = new StringBuilder("[]".equals(label) ? "[" : label + "(");
		for (int i = 0; i < children.size(); i++) {
			sb.append(i == 0 ? "" : ",").append(children.get(i));
		}
		return sb.append("[]".equals(label) ? "]" : ")").toString();
	}

	/** Parses text as one term; text that is not a well-formed term becomes a single leaf. */
	static Term parse(String text) {
		String s = text == null ? "" : text.trim();
		Parser p = new Parser(s);
		try {
			Term t = p.term();
			p.skipSpace();
			if (p.pos == s.length()) {
				return t;
			}
		} catch (IllegalArgumentException e) {
			// falls through to a single leaf
		}
		return new Term(s);
	}

	private static final class Parser {
		private final String s;
		int pos;

		Parser(String s) {
			this.s = s;
		}

		void skipSpace() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
				pos++;
			}
		}

		Term term() {
			skipSpace();
			if (pos < s.length() && s.charAt(pos) == '[') {
				pos++;
				Term list = new Term("[]");
				arguments(list, ']');
				return list;
			}
			StringBuilder label = new StringBuilder();
			while (pos < s.length()) {
				char c = s.charAt(pos);
				if (c == '\'' || c == '"') {
					int close = s.indexOf(c, pos + 1);
					if (close < 0) {
						throw new IllegalArgumentException("unclosed quote");
					}
					label.append(s, pos, close + 1);
					pos = close + 1;
				} else if ("(),[]".indexOf(c) >= 0) {
					break;
				} else {
					label.append(c);
					pos++;
				}
			}
			Term t = new Term(label.toString().trim());
			skipSpace();
			if (pos < s.length() && s.charAt(pos) == '(') {
				pos++;
				arguments(t, ')');
			}
			return t;
		}

		/** Reads comma-separated terms up to and including the closing character. */
		private void arguments(Term parent, char closing) {
			skipSpace();
			if (pos < s.length() && s.charAt(pos) == closing) {
				pos++;
				return;
			}
			while (true) {
				parent.children.add(term());
				skipSpace();
				if (pos >= s.length()) {
					throw new IllegalArgumentException("unclosed argument list");
				}
				char c = s.charAt(pos++);
				if (c == closing) {
					return;
				}
				if (c != ',') {
					throw new IllegalArgumentException("unexpected " + c);
				}
			}
		}
	}
}
