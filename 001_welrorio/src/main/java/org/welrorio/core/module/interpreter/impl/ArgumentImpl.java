/*
 * Stores an argument's values as a map from path strings to value holders. A single-value argument
 * keeps one entry, written under "#def#", while a structured argument keeps one entry per path.
 * Values are write-once through setValue: a holder whose value is non-null is not overwritten. The
 * isAtomic flag records whether the last write was single-value or path form. The
 * ArgumentRefAccessor methods read and replace holders directly, without the write-once check.
 */
package org.welrorio.core.module.interpreter.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.welrorio.core.module.interpreter.ArgValPlaceHolder;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.ArgumentRefAccessor;

/** This class represents an argument for a K middleware entity or a model.
 * By default an Argument has a value, but it can internally store arbitrary
 * object values by addressing certain paths.
 *
 */
public class ArgumentImpl implements Argument, ArgumentRefAccessor {
	private static final long serialVersionUID = 1L;
	/**
	 * The map object passed to the constructor or setStructure is kept as is, not copied, so
	 * changes made through another reference show up here.
	 */
	protected Map<String, ArgValPlaceHolder> structure;
	protected String name;
	/**
	 * Set by default-value writes and by one-entry structures; cleared by each path write.
	 */
	protected boolean isAtomic;

	public ArgumentImpl() {
		structure = new HashMap<String, ArgValPlaceHolder>();
	}

	public ArgumentImpl(String name) {
		this.name = name;
		structure = new HashMap<String, ArgValPlaceHolder>();
	}

	public ArgumentImpl(String name, String path, Object value) {
		this.name = name;
		structure = new HashMap<String, ArgValPlaceHolder>();
		setValue(path, value);
		// Restores true after setValue(path, ...) cleared it, so a one-path argument built here
		// reports atomic.
		isAtomic = true;
	}

	public ArgumentImpl(String name, Object value) {
		structure = new HashMap<String, ArgValPlaceHolder>();
		// A null value leaves the structure empty, so the argument starts un-unified and toString
		// gives "name:?".
		if (value != null)
			setValue(value);
		this.name = name;
		isAtomic = true;
	}

	public ArgumentImpl(String name, Map<String, ArgValPlaceHolder> newStruct) {
		this.name = name;
		structure = new HashMap<String, ArgValPlaceHolder>();
		if (newStruct != null)
			structure = newStruct;
		isAtomic = structure.size() == 1;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String n) {
		name = n;
	}

	@Override
	public void setValue(Object value) {
		// Write-once: after new ArgumentImpl("x", 5), a later setValue(7) is ignored because the
		// first holder already holds 5.
		if (!isUnified()) {
			// The first holder the map iterator yields serves as the default; an empty argument
			// gets a new "#def#" entry.
			if (getDefaultPlaceHolder() == null) {
				structure.put("#def#", new ArgValPlaceHolderImpl(value));
			} else {
				getDefaultPlaceHolder().setValue(value);
			}
			isAtomic = true;
		}
	}

	@Override
	public void setValue(String path, Object value) {
		if (!structure.containsKey(path)) {
			structure.put(path, new ArgValPlaceHolderImpl(value));
			isAtomic = false;
		} else {
			// A path holder can be filled only while its value is null; setValue("a", 1) then
			// setValue("a", 2) keeps 1 and prints an error to stderr.
			if (structure.get(path).getValue() == null) {
				structure.get(path).setValue(value);
				isAtomic = false;
			} else {
				System.err
						.println("Cannot assign a value to an already assigned argument");
			}
		}
	}

	private ArgValPlaceHolder getDefaultPlaceHolder() {
		// Returns whichever entry the HashMap iterator yields first, which is the only entry when
		// the size is 1.
		if (structure.size() > 0)
			return structure.values().iterator().next();
		else
			return null;
	}

	@Override
	public boolean isUnified() {
		return structure.size() == 0 ? false : (getDefaultPlaceHolder()
				.getValue() != null);
	}

	@Override
	public boolean isUnified(String path) {
		if (!structure.containsKey(path))
			return false;
		if (structure.get(path).getValue() != null)
			return true;
		return false;
	}

	@Override
	public Object getValue() {
		// Only a one-entry structure has a root value; with paths "a" and "b" both set, this
		// returns null.
		if (structure.size() == 1 && getDefaultPlaceHolder() != null) {
			return getDefaultPlaceHolder().getValue();
		} else {
			return null;
		}
	}

	@Override
	public Object getValue(String path) {
		if (structure.containsKey(path)) {
			return structure.get(path).getValue();
		} else {
			return null;
		}
	}

	@Override
	public boolean isAtomic() {
		return isAtomic;
	}

	@Override
	public boolean isList() {
		if (isAtomic() && (getValue() instanceof List)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		if (isUnified()) {
			return structure.toString();
		} else {
			return name + ":?";
		}
	}

	@Override
	public ArgValPlaceHolder getValueRef(String path) {
		return structure.get(path);
	}

	@Override
	public void setValueRef(String path, ArgValPlaceHolder ref) {
		structure.put(path, ref);
		// Atomic status follows the entry count after the insert, so adding a second path makes it
		// false.
		isAtomic = structure.size() == 1;
	}

	@Override
	public ArgValPlaceHolder getValueRef() {
		return getDefaultPlaceHolder();
	}

	@Override
	public void setValueRef(ArgValPlaceHolder ref) {
		structure.put("#def#", ref);
		isAtomic = true;
	}

	@Override
	public Map<String, ArgValPlaceHolder> getStructure() {
		return structure;
	}

	@Override
	public void setStructure(Map<String, ArgValPlaceHolder> newStruct) {
		if (newStruct != null)
			structure = newStruct;
	}

	/**
	 * returns a unique identifier for the entity. In the case of an argument,
	 * it is just its name.
	 * 
	 * @return
	 */
	@Override
	public String getSignature() {
		return name;
	}


}
