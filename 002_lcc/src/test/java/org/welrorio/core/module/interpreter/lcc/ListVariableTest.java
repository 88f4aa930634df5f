/*
 * Checks how DefList and DefVariable pass values to the tail and head variables bound to them
 * through setTailVar and setHeadVar.
 */
package org.welrorio.core.module.interpreter.lcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.welrorio.core.module.interpreter.lcc.ast.DefList;
import org.welrorio.core.module.interpreter.lcc.ast.DefVariable;

/**
 * List variables and their head and tail views.
 */
public class ListVariableTest {

	@Test
	public void aListUpdatedFromItsTailOrItselfKeepsItsElements() {
		DefList list = new DefList("L", new ArrayList<String>(Arrays.asList("x", "y", "z")));
		DefList tail = new DefList("T");
		list.setTailVar(tail);
		// Updating L from its own tail view must not shrink L to that tail. L still holds x, y, z,
		// while size and getHead give 2 and y.
		list.update(tail);
		assertEquals(Arrays.asList("x", "y", "z"), list.getListValue());
		assertEquals(2, list.size());
		assertEquals("y", list.getHead());
		// An update from itself must also leave the elements unchanged.
		list.update(list);
		assertEquals(Arrays.asList("x", "y", "z"), list.getListValue());
	}

	@Test
	public void aVariableUpdatedFromATailSeesOnlyTheTail() {
		DefVariable list = new DefVariable("L", new ArrayList<String>(Arrays.asList("x", "y", "z")), null);
		DefVariable tail = new DefVariable("T", null);
		list.setTailVar(tail);
		DefVariable v = new DefVariable("V", null);
		// V is filled from T, the tail of L, so it holds y and z: its size is 2, and a head
		// variable bound to it gets y.
		v.update(tail);
		assertEquals(2, v.getListSize());
		DefVariable head = new DefVariable("H", null);
		v.setHeadVar(head);
		assertEquals("y", head.getValue());
	}

	@Test
	public void removingTheLastHeadReturnsItAndUnsetsTheHead() {
		DefList list = new DefList("L", new ArrayList<String>(Arrays.asList("x", "y")));
		DefVariable head = new DefVariable("H", null);
		list.setHeadVar(head);
		// Each removeHead returns the first element and moves the bound head variable on: x, then
		// y. Once the list is empty, the head becomes null.
		assertEquals("x", list.removeHead());
		assertEquals("y", head.getValue());
		assertEquals("y", list.removeHead());
		assertNull(head.getValue());
	}
}
