package org.welrorio.core.module.userinterface.util.impl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.ArgumentList;

/**
 * The variables of the item under the pointer in the diagnostics: one row per argument, with its
 * name and value.
 */
public class DiagnosticVariableTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = { "Name", "Value" };

	private List<Argument> arguments = new ArrayList<Argument>();

	/**
	 * Shows these arguments instead of the previous ones; null shows none.
	 */
	public void setArgumentList(ArgumentList argumentList) {
		List<Argument> l = new ArrayList<Argument>();
		if (argumentList != null && argumentList.getArgumentsList() != null) {
			l.addAll(argumentList.getArgumentsList());
		}
		this.arguments = l;
		fireTableDataChanged();
	}

	public int getRowCount() {
		return this.arguments.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	/**
	 * A value is shown as text; an unbound variable shows nothing.
	 */
	public Object getValueAt(int row, int column) {
		Argument a = this.arguments.get(row);
		if (column == 0) {
			return a.getName();
		}
		return a.getValue() == null ? null : String.valueOf(a.getValue());
	}
}
