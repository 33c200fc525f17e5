package com.selbedor.gui.navigator;

import com.selbedor.naming.DirectoryContext;
import com.selbedor.naming.SearchFilter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree over a directory context. The children of a node are the bindings its context lists,
 * read when the node is first opened. A child bound to a <code>Context</code> that the browsable
 * filter accepts can be opened; any other child is a leaf, shown only if the selectable filter
 * accepts it, and the Select action adds it to the selector. Filters are asked with the
 * entry's name relative to the root context, its bound object and no attributes; a
 * <code>null</code> filter accepts every entry. Filter changes show on the next refresh.
 * <p>
 * The nodes are <code>javax.naming.Name</code>s relative to the root context (the root itself is
 * the empty name and is not shown), so a renderer can look them up in <code>getContext()</code>.
 * Selected entries are bindings named by that relative name.
 */
public class DirectoryContextTree extends JTree
{
	/**
	 * The actions of the tree, looked up by their keys.
	 */
	public static class ActionLookup extends ActionMap
	{
		/**
		 * Returns the action of the key, or <code>null</code>.
		 *
		 * @param key the key.
		 * @return the action.
		 */
		public Action getAction(String key)
		{
			return get(key);
		}
	}

	/**
	 * A node of the tree: the entry's name relative to the root context, with what the tree
	 * knows of the entry.
	 */
	private static class Entry extends CompositeName
	{
		/**
		 * The binding listed by the parent, <code>null</code> for the root.
		 */
		Binding binding;

		/**
		 * The context the children are listed from, <code>null</code> for a leaf.
		 */
		Context context;

		/**
		 * Whether the Select action takes this entry.
		 */
		boolean selectable;

		/**
		 * The children, <code>null</code> until they are listed.
		 */
		List<Entry> children;

		/**
		 * The root entry.
		 */
		Entry(Context root)
		{
			context = root;
		}

		/**
		 * An entry listed by its parent.
		 */
		Entry(Entry parent, Binding binding) throws InvalidNameException
		{
			super(parent.getAll());
			add(binding.getName());
			this.binding = binding;
		}
	}

	/**
	 * The model: its nodes are the entries.
	 */
	private class DirectoryModel implements TreeModel
	{
		/**
		 * The root entry, <code>null</code> for an empty tree.
		 */
		Entry root;

		/**
		 * The model listeners.
		 */
		private final EventListenerList listeners = new EventListenerList();

		/**
		 * Replaces the root and tells the listeners that the whole tree changed.
		 */
		void setRoot(Entry root)
		{
			this.root = root;
			TreeModelEvent e = new TreeModelEvent(this, root == null ? null : new TreePath(root));
			TreeModelListener[] l = listeners.getListeners(TreeModelListener.class);
			for (int i = 0; i < l.length; i++)
				l[i].treeStructureChanged(e);
		}

		public Object getRoot()
		{
			return root;
		}

		public Object getChild(Object parent, int index)
		{
			return children((Entry)parent).get(index);
		}

		public int getChildCount(Object parent)
		{
			return children((Entry)parent).size();
		}

		public boolean isLeaf(Object node)
		{
			return ((Entry)node).context == null;
		}

		public void valueForPathChanged(TreePath path, Object newValue)
		{
		}

		public int getIndexOfChild(Object parent, Object child)
		{
			if (parent == null || child == null)
				return -1;
			return children((Entry)parent).indexOf(child);
		}

		public void addTreeModelListener(TreeModelListener l)
		{
			listeners.add(TreeModelListener.class, l);
		}

		public void removeTreeModelListener(TreeModelListener l)
		{
			listeners.remove(TreeModelListener.class, l);
		}
	}

	/**
	 * The root context.
	 */
	private Context context;

	/**
	 * The selector the Select action adds to.
	 */
	private SelectorBean selector;

	/**
	 * The filter for selectable entries.
	 */
	private SearchFilter selectableFilter;

	/**
	 * The filter for browsable entries.
	 */
	private SearchFilter browsableFilter;

	/**
	 * The model.
	 */
	private final DirectoryModel model = new DirectoryModel();

	/**
	 * The available actions, created on first use.
	 */
	private ActionLookup actions;

	/**
	 * Repaints the tree when the selection of the selector changes, so that the renderer can mark
	 * the selected entries.
	 */
	private final SelectorListener repainter = new SelectorListener()
	{
		public void elementsSelected(SelectorEvent se)
		{
			repaint();
		}

		public void elementsDeselected(SelectorEvent se)
		{
			repaint();
		}
	};

	/**
	 * Constructs an empty tree with its own selector.
	 */
	public DirectoryContextTree()
	{
		super((TreeModel)null);
		setModel(model);
		setRootVisible(false);
		setShowsRootHandles(true);
		selector = new SelectorBean();
		selector.addSelectorListener(repainter);
		DirectoryTreeCellRenderer renderer = new DirectoryTreeCellRenderer();
		renderer.setSelector(selector);
		setCellRenderer(renderer);
	}

	/**
	 * Returns the root context.
	 *
	 * @return the context, <code>null</code> if none is set.
	 */
	public Context getContext()
	{
		return context;
	}

	/**
	 * Sets the root context and shows it.
	 *
	 * @param context the context.
	 */
	public void setContext(DirectoryContext context)
	{
		this.context = context;
		refresh();
	}

	/**
	 * Returns the selector.
	 *
	 * @return the selector.
	 */
	public SelectorBean getSelector()
	{
		return selector;
	}

	/**
	 * Sets the selector; it gets the selectable filter, and a <code>DirectoryTreeCellRenderer</code>
	 * in use marks its entries.
	 *
	 * @param selector the selector.
	 */
	public void setSelector(SelectorBean selector)
	{
		this.selector.removeSelectorListener(repainter);
		this.selector = selector;
		selector.setFilter(selectableFilter);
		selector.addSelectorListener(repainter);
		if (getCellRenderer() instanceof DirectoryTreeCellRenderer)
			((DirectoryTreeCellRenderer)getCellRenderer()).setSelector(selector);
		repaint();
	}

	/**
	 * Sets the filter for selectable entries; the selector gets it too.
	 *
	 * @param filter the filter, <code>null</code> for all entries.
	 */
	public void setSelectableFilter(SearchFilter filter)
	{
		selectableFilter = filter;
		selector.setFilter(filter);
	}

	/**
	 * Sets the filter for browsable entries.
	 *
	 * @param filter the filter, <code>null</code> for all contexts.
	 */
	public void setBrowsableFilter(SearchFilter filter)
	{
		browsableFilter = filter;
	}

	/**
	 * Returns the actions of the tree: "Navigation.Tree.Refresh" refreshes it,
	 * "Navigation.Tree.Select" adds the marked selectable entries to the selector.
	 *
	 * @return the actions.
	 */
	public ActionLookup getAvailableActions()
	{
		if (actions == null)
		{
			actions = new ActionLookup();
			Action refresh = new AbstractAction("Refresh")
			{
				public void actionPerformed(ActionEvent ae)
				{
					refresh();
				}
			};
			refresh.putValue(Action.ACTION_COMMAND_KEY, "Navigation.Tree.Refresh");
			actions.put("Navigation.Tree.Refresh", refresh);
			Action select = new AbstractAction("Select")
			{
				public void actionPerformed(ActionEvent ae)
				{
					selectMarked();
				}
			};
			select.putValue(Action.ACTION_COMMAND_KEY, "Navigation.Tree.Select");
			actions.put("Navigation.Tree.Select", select);
		}
		return actions;
	}

	/**
	 * Empties the tree; the context stays and <code>refresh</code> shows it again.
	 */
	public void clear()
	{
		model.setRoot(null);
	}

	/**
	 * Lists the context again with the current filters. The nodes that were open and are still
	 * there are opened again.
	 */
	public void refresh()
	{
		List<TreePath> expanded = Collections.emptyList();
		if (model.root != null && getExpandedDescendants(new TreePath(model.root)) != null)
			expanded = Collections.list(getExpandedDescendants(new TreePath(model.root)));
		model.setRoot(context == null ? null : new Entry(context));
		for (int i = 0; i < expanded.size(); i++)
			expandAgain(expanded.get(i));
	}

	/**
	 * Shows a node by the last component of its name.
	 *
	 * @see javax.swing.JTree#convertValueToText(Object, boolean, boolean, boolean, int, boolean)
	 */
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		if (value instanceof Name && !((Name)value).isEmpty())
			return ((Name)value).get(((Name)value).size() - 1);
		return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
	}

	/**
	 * Opens the path of the current tree whose entries have the names of the old path's.
	 */
	private void expandAgain(TreePath old)
	{
		if (model.root == null)
			return;
		Object[] p = old.getPath();
		Object[] q = new Object[p.length];
		q[0] = model.root;
		for (int i = 1; i < p.length; i++)
		{
			List<Entry> c = children((Entry)q[i - 1]);
			int j = c.indexOf(p[i]);
			if (j < 0)
				return;
			q[i] = c.get(j);
		}
		expandPath(new TreePath(q));
	}

	/**
	 * Adds the marked selectable entries to the selector, named relative to the root context.
	 */
	private void selectMarked()
	{
		TreePath[] paths = getSelectionPaths();
		if (paths == null)
			return;
		List<Binding> l = new ArrayList<Binding>();
		for (int i = 0; i < paths.length; i++)
		{
			Entry e = (Entry)paths[i].getLastPathComponent();
			if (e.selectable)
				l.add(new Binding(e.toString(), e.binding.getClassName(), e.binding.getObject(), true));
		}
		if (!l.isEmpty())
			selector.addToSelected(l.toArray(new Binding[l.size()]));
	}

	/**
	 * Returns the children of an entry, listing them on first use.
	 */
	private List<Entry> children(Entry parent)
	{
		if (parent.children == null)
		{
			parent.children = new ArrayList<Entry>();
			if (parent.context == null)
				return parent.children;
			try
			{
				NamingEnumeration<Binding> en = parent.context.listBindings("");
				while (en.hasMore())
				{
					Binding b = en.next();
					Entry e = new Entry(parent, b);
					if (b.getObject() instanceof Context && accepts(browsableFilter, e, b))
						e.context = (Context)b.getObject();
					else if (accepts(selectableFilter, e, b))
						e.selectable = true;
					else
						continue;
					parent.children.add(e);
				}
			} catch (NamingException ex)
			{
				ex.printStackTrace();
			}
		}
		return parent.children;
	}

	/**
	 * Asks a filter about an entry; a filter that fails rejects it.
	 */
	private boolean accepts(SearchFilter filter, Name name, Binding b)
	{
		if (filter == null)
			return true;
		try
		{
			return filter.isAcceptable(name, b.getObject(), null, null);
		} catch (NamingException e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
