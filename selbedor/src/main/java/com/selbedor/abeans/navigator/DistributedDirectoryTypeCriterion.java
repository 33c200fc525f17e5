/*
 * Fills a string criterion with type names from the distributed type directory, and turns the
 * selected name into a wildcard type filter. Both loaders search the whole type context for
 * bindings that pass a ClassSearchFilter for the given descriptor class. Each loader strips the
 * scheme prefix, sorts the names and adds one StringQualifier item per name. Items added this way
 * are kept apart from the available array, which only setAvailable or the empty default fills.
 */
package com.selbedor.abeans.navigator;

import abeans.models.DefaultDistributedTypeDirectory;

import com.selbedor.application.state.State;
import com.selbedor.gui.navigator.StringCriterion;
import com.selbedor.naming.ClassSearchFilter;
import com.selbedor.naming.Qualifier;
import com.selbedor.naming.SearchFilter;
import com.selbedor.naming.StringQualifier;
import com.selbedor.naming.URIName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;

/**
 * Criterion selecting types from the distributed type directory.
 */
public class DistributedDirectoryTypeCriterion extends StringCriterion {

	private final static String DESCRIPTION = "Selector type criterion";
	/**
	 * Holds qualifiers set from outside, separate from the items that the loaders add through
	 * addItem.
	 */
	private StringQualifier[] available;

  public StringQualifier[] getAvailable() {return available;}
  public void setAvailable(StringQualifier[] newAvailable) {available = newAvailable;}
  /**
   * One filter instance is reused by every getSelectionFilter call, so changing its match type
   * affects filters handed out earlier.
   */
  DistributedDirectoryTypeFilter filter = new DistributedDirectoryTypeFilter();

	public String getDescription() {
		return DESCRIPTION;
	}

	public Qualifier[] getAvaliableQualifiers() {
		// Replaced with an empty array on first call, so callers never get null.
		if(available == null) available = new StringQualifier[0];
		return available;
	}

	public SearchFilter getSelectionFilter() {
		Qualifier q = getSelectedQualifier();
		// With no qualifier selected, the pattern "*" lets the shared filter match any type.
		if(q != null)
			filter.setMatchType(q.getName());
		else
			filter.setMatchType("*"); //$NON-NLS-1$
		return filter;
	}

	public void loadTypesWithDescriptor(Class descriptorType)
	{
		// Any exception, including a failed search, is printed and ends the load, leaving the
		// items added so far in place.
		try {
			ArrayList l = new ArrayList();

			// Subtree scope with a count limit and time limit of zero searches the whole type
			// context with no limit on results or time.
			NamingEnumeration en = DefaultDistributedTypeDirectory.getTypeDirectory()
										.getTypeContext()
								        .search(new URIName(),
								                new ClassSearchFilter(new Class[] {descriptorType}, true),
								                new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, false, false));

			while(en.hasMoreElements()) {
				Binding b = (Binding)en.nextElement();
				l.add(b.getName().substring("abeans-types:///".length()));
			}
			// Names are sorted before they are added, so items follow natural String order.
			Collections.sort(l);
			Iterator it = l.iterator();
			while(it.hasNext()) {
				String typeName = (String)it.next();
				addItem(new StringQualifier(typeName, "Directory Type"));
			}
			// Only this loader sorts the items again after adding them; loadTypes does not.
			sort();
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Counts the loaded items, not the available array.
	 */
	public int getNumberOf() {
		return getItemCount();
	}

	public void loadTypes(Class descriptorType, String typeStr)
	{
		try {
			ArrayList l = new ArrayList();

			NamingEnumeration en = DefaultDistributedTypeDirectory.getTypeDirectory()
								                        .getTypeContext()
								                        .search(new URIName(), 
																new ClassSearchFilter(new Class[] {descriptorType}, true),
								                                new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, false, false));

			while(en.hasMoreElements()) {
				Binding b = (Binding)en.nextElement();
				l.add(b.getName().substring("abeans-types:///".length()));
			}
			Collections.sort(l);
			Iterator it = l.iterator();
			int index = 0;
			while(it.hasNext()) {
				String typeName = (String)it.next();
				addItem(new StringQualifier(typeName, "Directory Type"));
				// The selected index counts items added by this call. A null typeStr selects none.
				if(typeName.equals(typeStr)) 
					setSelectedIndex(index);
				index++;
			}
		} catch(Exception e) { e.printStackTrace(); }
	}

    /**
     * Does nothing with the state, so nothing in this criterion is restored from it.
     */
    public void setState(State s)
    {
    }

}
