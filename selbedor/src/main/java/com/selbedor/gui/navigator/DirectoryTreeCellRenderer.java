package com.selbedor.gui.navigator;

import java.awt.Component;
import java.awt.Font;

import javax.naming.Binding;
import javax.naming.Name;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of a <code>DirectoryContextTree</code>: the text is the last component of the
 * node's name (see <code>DirectoryContextTree.convertValueToText</code>), and entries held by the
 * selector are shown in bold.
 */
public class DirectoryTreeCellRenderer extends DefaultTreeCellRenderer
{
	/**
	 * The selector whose entries are marked.
	 */
	private SelectorBean selector;

	/**
	 * Sets the selector whose entries are marked.
	 *
	 * @param selector the selector, <code>null</code> to mark none.
	 */
	public void setSelector(SelectorBean selector)
	{
		this.selector = selector;
	}

	/**
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Font font = tree.getFont();
		if (font != null)
			setFont(isSelected(value) ? font.deriveFont(Font.BOLD) : font);
		return this;
	}

	/**
	 * Tells if the node's name is held by the selector; a selected entry is named relative to
	 * the root, as the node.
	 */
	private boolean isSelected(Object value)
	{
		if (selector == null || !(value instanceof Name))
			return false;
		String name = value.toString();
		Binding[] b = selector.getSelectedElements();
		for (int i = 0; i < b.length; i++)
			if (b[i].getName().equals(name))
				return true;
		return false;
	}
}
