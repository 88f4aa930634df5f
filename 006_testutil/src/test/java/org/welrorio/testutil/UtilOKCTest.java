/*
 * Calls UtilOKC's constraint methods directly on ArgumentImpl values: comparisons only return
 * whether they hold, while list constraints bind a result argument to a new value and return true.
 */
package org.welrorio.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.impl.ArgumentImpl;

/** The list and comparison constraints of UtilOKC, as an OKC of the role util solves them. */
public class UtilOKCTest {

	private final UtilOKC util = new UtilOKC();

	/**
	 * Every test value is bound under the same variable name V.
	 */
	private static Argument arg(Object value) {
		return new ArgumentImpl("V", value);
	}

	private static Argument list(String... values) {
		// Wrapped in an ArrayList so the argument holds a growable list rather than
		// Arrays.asList's fixed-size view.
		return arg(new ArrayList<Object>(Arrays.asList((Object[]) values)));
	}

	@Test
	public void comparisons() {
		assertTrue(util.less(arg(1), arg(2)));
		assertFalse(util.less(arg(2), arg(2)));
		assertTrue(util.lessOrEqual(arg(2), arg(2)));
		assertTrue(util.greater(arg(2.5), arg(2.0)));
		assertTrue(util.greaterOrEqual(arg(1.5f), arg(1.5f)));
		assertTrue(util.less(arg("abc"), arg("abd")));
		assertFalse(util.greater(arg('a'), arg('b')));
		// numbers of different types
		assertTrue(util.less(arg(1), arg(1.5)));
		assertTrue(util.greaterOrEqual(arg(2.0), arg(2)));
		// unbound or not comparable
		assertFalse(util.less(new ArgumentImpl("X"), arg(1)));
		assertFalse(util.greater(arg(true), arg(false)));

		assertTrue(util.equal(arg("a"), arg("a")));
		assertFalse(util.equal(new ArgumentImpl("X"), new ArgumentImpl("Y")));
		assertTrue(util.notEqual(arg("a"), arg("b")));
		assertTrue(util.greaterThanZero(arg(1)) && util.equalZero(arg(0)) && util.lessThanZero(arg(-1)));
		// 0.0 is not counted as equal to zero, unlike the integer 0.
		assertFalse(util.greaterThanZero(arg(0)) || util.equalZero(arg(0.0)));
	}

	@Test
	public void lists() {
		Argument empty = new ArgumentImpl("L");
		assertTrue(util.makeEmptyList(empty));
		assertEquals(new ArrayList<Object>(), empty.getValue());

		Argument ab = list("a", "b");
		Argument size = new ArgumentImpl("N");
		assertTrue(util.size(ab, size));
		assertEquals(2, size.getValue());
		assertTrue(util.member(ab, arg("b")));
		assertFalse(util.member(ab, arg("c")));
		// A plain string is not a list, so member fails even though "ab" contains "a".
		assertFalse(util.member(arg("ab"), arg("a")));

		Argument joined = new ArgumentImpl("J");
		assertTrue(util.joinLists(ab, list("c"), joined));
		assertEquals(Arrays.asList("a", "b", "c"), joined.getValue());
		Argument appended = new ArgumentImpl("A");
		assertTrue(util.appendToList(arg("x"), ab, appended));
		assertEquals(Arrays.asList("a", "b", "x"), appended.getValue());
		// ab still holds [a, b]: appendToList bound a new list to its result instead of changing
		// its input.
		assertEquals(Arrays.asList("a", "b"), ab.getValue());

		Argument rest = new ArgumentImpl("R");
		assertTrue(util.removeFromList(arg("a"), ab, rest));
		assertEquals(Arrays.asList("b"), rest.getValue());
	}
}
