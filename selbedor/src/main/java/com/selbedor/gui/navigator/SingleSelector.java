package com.selbedor.gui.navigator;

import com.selbedor.naming.ANDFilterGroup;
import com.selbedor.naming.DirectoryContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lets the user choose one leaf entry of a directory. Listed are the entries
 * that the root filter group accepts and whose text, as the renderer shows it,
 * matches the criterion of the criterion panel, sorted with the comparator.
 * A change of the chosen entry fires the "SelectedComponent" property change.
 */
public class SingleSelector extends JComponent
{
	private ANDFilterGroup rootFilterGroup = new ANDFilterGroup();

	private DirectoryContext directoryContext;

	private Comparator comparator;

	private JComponentCriterionPanel criterionPanel;

	private DefaultListModel model = new DefaultListModel();

	private JList list = new JList(model);

	private Object selectedComponent;

	/**
	 * The names of the listed entries relative to the directory context, by entry.
	 */
	private Map names = new IdentityHashMap();

	/**
	 * The name of the chosen entry; an entry of that name listed again is the same entry.
	 */
	private Name selectedName;

	/**
	 * Set while {@link #update()} refills the list, whose interim selections are not reported.
	 */
	private boolean updating;

	public SingleSelector()
	{
		setLayout(new BorderLayout());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (!e.getValueIsAdjusting() && !updating)
					selectionChanged();
			}
		});
		// Popup triggers on the list go to the parent, which may show its popup there.
		list.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				forwardPopupTrigger(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				forwardPopupTrigger(e);
			}
		});
		add(new JScrollPane(list));
	}

	private void forwardPopupTrigger(MouseEvent e)
	{
		if (e.isPopupTrigger() && getParent() != null)
			getParent().dispatchEvent(SwingUtilities.convertMouseEvent(list, e, getParent()));
	}

	private void selectionChanged()
	{
		Object old = selectedComponent;
		selectedComponent = list.getSelectedValue();
		selectedName = (Name) names.get(selectedComponent);
		if (old != selectedComponent)
			firePropertyChange("SelectedComponent", old, selectedComponent);
	}

	/**
	 * Returns the group of filters every listed entry must pass; add to it or
	 * remove from it, then call {@link #update()}.
	 */
	public ANDFilterGroup getRootFilterGroup()
	{
		return rootFilterGroup;
	}

	public void setRenderer(ListCellRenderer r)
	{
		list.setCellRenderer(r);
	}

	public void setComparator(Comparator c)
	{
		comparator = c;
	}

	/**
	 * Shows the panel above the list; each change of its criterion updates the list.
	 */
	public void setCriterionPanel(JComponentCriterionPanel p)
	{
		if (criterionPanel != null)
			remove(criterionPanel);
		criterionPanel = p;
		add(p, BorderLayout.NORTH);
		p.addPropertyChangeListener("criterion", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				update();
			}
		});
	}

	public void setDirectoryContext(DirectoryContext c)
	{
		directoryContext = c;
	}

	/**
	 * Lists the entries of the directory anew. The chosen entry stays chosen if an
	 * entry of its name is listed again, else nothing is chosen.
	 */
	public void update()
	{
		List entries = new ArrayList();
		names.clear();
		if (directoryContext != null)
			try
			{
				collect(directoryContext, new CompositeName(), entries);
			} catch (NamingException e)
			{
				e.printStackTrace();
			}
		if (comparator != null)
			Collections.sort(entries, comparator);

		updating = true;
		try
		{
			model.clear();
			for (int i = 0; i < entries.size(); i++)
				model.addElement(entries.get(i));
			list.setSelectedValue(selectedComponent, true);
		} finally
		{
			updating = false;
		}
		selectionChanged();
	}

	/**
	 * Adds the accepted leaf entries below <code>context</code>, whose name relative
	 * to the directory context is <code>prefix</code>.
	 */
	private void collect(Context context, Name prefix, List entries) throws NamingException
	{
		NamingEnumeration en = context.listBindings("");
		while (en.hasMore())
		{
			Binding b = (Binding) en.next();
			Name name = ((Name) prefix.clone()).add(b.getName());
			Object o = b.getObject();
			if (o instanceof Context)
				collect((Context) o, name, entries);
			else if (rootFilterGroup.isAcceptable(name, o, null, null) && matches(o))
			{
				if (name.equals(selectedName))
					o = selectedComponent;
				names.put(o, name);
				entries.add(o);
			}
		}
	}

	/**
	 * Tests the criterion on the text the renderer shows for <code>o</code>.
	 */
	private boolean matches(Object o)
	{
		if (criterionPanel == null || criterionPanel.getCriterion() == null)
			return true;
		Component c = list.getCellRenderer().getListCellRendererComponent(list, o, -1, false, false);
		return criterionPanel.getCriterion().matches(c instanceof JLabel ? ((JLabel) c).getText() : String.valueOf(o));
	}

	/**
	 * Returns the chosen entry, <code>null</code> if none.
	 */
	public Object getSelectedComponent()
	{
		return selectedComponent;
	}

	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		list.setEnabled(enabled);
		if (criterionPanel != null)
			criterionPanel.setEnabled(enabled);
	}
}
