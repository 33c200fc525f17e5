/*
 * Exercises the Navigator without showing it. Components are found by walking the Swing tree with
 * find and button, events are captured by Recorder, and directory builds a proxy DirectoryContext
 * from name and value pairs for the tree to browse. The cases cover typing names into the
 * selection list and applying, deselecting and clearing them; browsing, masking and selecting in
 * the tree; the Mask button; the argument checks of NavigatorEvent; and NavigatorListenersSupport
 * going on to later listeners when one throws.
 */
package com.selbedor.gui.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.selbedor.naming.DirectoryContext;
import com.selbedor.naming.SearchFilter;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The generic navigator, headless.
 */
public class NavigatorTest
{
	/**
	 * Records the navigator events.
	 */
	static class Recorder implements NavigatorListener
	{
		/**
		 * Every callback appends to this one list, so assertions read events of all kinds in
		 * arrival order.
		 */
		final List<NavigatorEvent> events = new ArrayList<NavigatorEvent>();

		public void elementsSelected(NavigatorEvent e)
		{
			events.add(e);
		}

		public void elementsDeselected(NavigatorEvent e)
		{
			events.add(e);
		}

		public void elementsApplied(NavigatorEvent e)
		{
			events.add(e);
		}
	}

	@Test
	public void addedNamesAreListedRemovedAndApplied()
	{
		Navigator nav = new Navigator();
		Recorder r = new Recorder();
		nav.addNavigatorListener(r);
		// The text field is searched for inside the Add button's parent, so the one found is the
		// field beside that button and not another field of the navigator.
		JButton add = (JButton)find(nav, c -> c instanceof JButton && "Add".equals(((JButton)c).getText()));
		JTextField field = (JTextField)find(add.getParent(), c -> c instanceof JTextField);
		JList list = (JList)find(nav, c -> c instanceof JList);

		// Clicking Add with the field empty is expected to add nothing.
		add.doClick();
		assertEquals(0, list.getModel().getSize());
		field.setText("PS1/current");
		add.doClick();
		field.setText("PS2/current");
		// Pressing Enter in the field is expected to add the name just as the button does.
		field.postActionEvent();
		assertEquals(2, list.getModel().getSize());
		assertEquals("PS2/current", list.getModel().getElementAt(1).toString());
		// One SELECTED event is expected per added name, so there are two events so far.
		assertEquals(2, r.events.size());
		assertEquals(NavigatorEvent.SELECTED, r.events.get(0).getModifier());
		assertEquals("PS1/current", r.events.get(0).getElements()[0].getName());

		button(nav, "Apply").doClick();
		// Apply adds a third event that carries both listed names.
		NavigatorEvent applied = r.events.get(2);
		assertEquals(NavigatorEvent.APPLIED, applied.getModifier());
		assertEquals(2, applied.getElements().length);

		// Deselect removes only the selected entry, PS1/current, and reports it in a fourth event;
		// Deselect All then empties the list.
		list.setSelectedIndex(0);
		button(nav, "Deselect").doClick();
		assertEquals(1, list.getModel().getSize());
		assertEquals(NavigatorEvent.DESELECTED, r.events.get(3).getModifier());
		assertEquals("PS1/current", r.events.get(3).getElements()[0].getName());
		button(nav, "Deselect All").doClick();
		assertEquals(0, list.getModel().getSize());
	}

	@Test
	public void treeBrowsesFiltersAndSelects()
	{
		// The root holds subcontext A with x and y, subcontext B with z, and the plain entry w;
		// y's value is an Integer, not a String.
		DirectoryContext root = directory("A", directory("x", "leaf", "y", 1), "B", directory("z", "leaf"), "w", "leaf");
		Navigator nav = new Navigator();
		// only strings are selectable
		nav.setSelectableFilter((name, object, attributes, controls) -> object instanceof String);
		nav.setContext(root);
		DirectoryContextTree tree = nav.getTreeView();
		assertEquals(3, tree.getRowCount());
		tree.expandRow(0);
		assertEquals(4, tree.getRowCount());
		// Both A and A/x are selected, but only A/x is bound to a String, so Select is expected to
		// pass on just that binding.
		tree.setSelectionPaths(new TreePath[] {tree.getPathForRow(0), tree.getPathForRow(1)});
		button(nav, "Select").doClick();
		Binding[] selected = nav.getSelector().getSelectedElements();
		assertEquals(1, selected.length);
		assertEquals("A/x", selected[0].getName());

		nav.getMaskFilter().setMatchString("B/*");
		nav.refresh();
		assertEquals(1, tree.getRowCount());
		assertEquals("B", tree.convertValueToText(tree.getPathForRow(0).getLastPathComponent(), false, false, false, 0, false));
	}

	@Test
	public void typedMaskFiltersTheTree()
	{
		Navigator nav = new Navigator();
		nav.setContext(directory("A", directory("x", "leaf"), "B", directory("z", "leaf")));
		JButton mask = (JButton)find(nav, c -> c instanceof JButton && "Mask".equals(((JButton)c).getText()));
		((JTextField)find(mask.getParent(), c -> c instanceof JTextField)).setText("B/*");
		mask.doClick();
		assertEquals(1, nav.getTreeView().getRowCount());
	}

	@Test
	public void eventRejectsBadModifierAndNullElements()
	{
		// 3 is expected to be refused as a modifier, and null elements to be refused with a
		// NullPointerException.
		assertThrows(IllegalArgumentException.class, () -> new NavigatorEvent(this, new Binding[0], 3));
		assertThrows(NullPointerException.class, () -> new NavigatorEvent(this, null, NavigatorEvent.APPLIED));
	}

	@Test
	public void failingListenerDoesNotStopTheOthers()
	{
		NavigatorListenersSupport support = new NavigatorListenersSupport();
		// The first listener throws from elementsApplied; the second must still get the event.
		support.addListener(new Recorder()
		{
			public void elementsApplied(NavigatorEvent e)
			{
				throw new IllegalStateException("listener failure (expected by the test)");
			}
		});
		Recorder r = new Recorder();
		support.addListener(r);
		support.elementsApplied(new NavigatorEvent(this, new Binding[0], NavigatorEvent.APPLIED));
		assertEquals(1, r.events.size());
	}

	public static AbstractButton button(Container c, String actionName)
	{
		// Buttons are matched by their Action's NAME, not by their text, so a button without an
		// Action never matches.
		return (AbstractButton)find(c, b -> b instanceof AbstractButton && ((AbstractButton)b).getAction() != null
			&& actionName.equals(((AbstractButton)b).getAction().getValue(Action.NAME)));
	}

	public static Component find(Container c, Predicate<Component> p)
	{
		// Searches depth first in component order and returns the first match, or null when none
		// is found.
		for (Component child : c.getComponents())
		{
			if (p.test(child))
				return child;
			if (child instanceof Container)
			{
				Component f = find((Container)child, p);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/**
	 * A directory context of names and values (values that are contexts are subcontexts); it
	 * answers listBindings only.
	 */
	private static DirectoryContext directory(Object... namesAndValues)
	{
		List<Binding> bindings = new ArrayList<Binding>();
		// Arguments alternate name and value; each value that is itself a directory becomes a
		// subcontext.
		for (int i = 0; i < namesAndValues.length; i += 2)
			bindings.add(new Binding((String)namesAndValues[i], namesAndValues[i + 1]));
		return (DirectoryContext)Proxy.newProxyInstance(NavigatorTest.class.getClassLoader(),
			new Class[] {DirectoryContext.class}, (proxy, method, args) -> {
				// Each listBindings call starts a new iterator over the same list, so the context
				// can be listed again after a refresh; the name argument is ignored.
				if (method.getName().equals("listBindings"))
					return enumeration(bindings.iterator());
				// toString is answered so the proxy can be printed; any other method throws
				// UnsupportedOperationException, which makes a navigator that calls it fail the
				// case.
				if (method.getName().equals("toString"))
					return "directory";
				throw new UnsupportedOperationException(method.getName());
			});
	}

	private static NamingEnumeration<Binding> enumeration(Iterator<Binding> it)
	{
		return new NamingEnumeration<Binding>()
		{
			public boolean hasMore() { return it.hasNext(); }
			public Binding next() { return it.next(); }
			public boolean hasMoreElements() { return it.hasNext(); }
			public Binding nextElement() { return it.next(); }
			public void close() { }
		};
	}
}
