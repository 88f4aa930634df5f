package org.welrorio.core.module.userinterface.util.impl;

import javax.swing.tree.TreeModel;

/**
 * This is a {@link TreeModel}-based model interface for tree tables, adding
 * column information to the tree model.
 */
public interface TreeTableModel extends TreeModel
{
	/**
	 * Returns the number of columns in the tree table
	 * 
	 * @return int the number of columns in the tree table
	 */
	public int getColumnCount();

	/**
	 * Returns the name of the specified column
	 * 
	 * @param column
	 * @return String the name of the specified column
	 */
	public String getColumnName(int column);

	/**
	 * Returns the type of the specified column
	 * 
	 * @param column
	 * @return Class&lt;?> the type of the specified column
	 */
	public Class<?> getColumnClass(int column);

	/**
	 * Returns the object value of the specified column in the specified node
	 * 
	 * @param node
	 * @param column
	 * @return Object the object value of the specified column in the specified node
	 */
	public Object getValueAt(Object node, int column);

	/**
	 * Returns a flag indicating whether or not the specified cell is editable
	 * 
	 * @param node
	 * @param column
	 * @return boolean a flag indicating whether or not the specified cell is editable
	 */
	public boolean isCellEditable(Object node, int column);

	/**
	 * Sets the value of the specified column in the specified node
	 * 
	 * @param aValue
	 * @param node
	 * @param column
	 */
	public void setValueAt(Object aValue, Object node, int column);
}
