package com.selbedor.abeans.navigator;

import abeans.models.meta.ClassRepresentable;

import com.selbedor.naming.SearchFilter;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

/**
 * Search filter accepting ClassRepresentable objects by their represented type.
 */
public class ClassRepresentableSearchFilter implements SearchFilter {

	/**
	 * With the defaults (empty array, true), no type can match, so isAcceptable rejects every
	 * object.
	 */
	private Class[] filtered = new Class[0];
	private boolean filteredAllowed = true; 

	/**
	 * Constructor for ClassRepresentableSearchFilter.
	 */
	public ClassRepresentableSearchFilter() {
	}

	/**
	 * Constructor for ClassRepresentableSearchFilter.
	 */
	public ClassRepresentableSearchFilter(Class[] filter, boolean allowed) {
		// filter is stored as given, and its entries are compared by assignability, so a
		// superclass entry also covers all its subclasses.
		filtered = filter;
		filteredAllowed = allowed;
	}

	/**
	 * @see com.selbedor.naming.SearchFilter#isAcceptable(Name, Object, Attributes, SearchControls)
	 */
	public boolean isAcceptable(Name name, Object object, Attributes attributes,
			SearchControls controls) throws NamingException {
		if(object == null || !(object instanceof ClassRepresentable)) return false;
		Class representing = ((ClassRepresentable)object).getType();
		// An object that reports no type is never accepted, whatever filteredAllowed says.
		if (representing == null) {
			System.out.println("NULL TYPE FOR \'" + name + "\' \'" + object + "\' \'" + object.getClass() + "\'"); // $NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
			return false;
		}
		// The first assignable entry decides. If there is no match, the result is inverted: with
		// allowed true only matching types pass; with false, matching types are rejected and all
		// others pass.
		for (int i = 0; i < filtered.length; i++) {
			if (filtered[i].isAssignableFrom(representing))
				return filteredAllowed;	
		}
		return !filteredAllowed;
	}

	/**
	 * Gets the filteredAllowed.
	 * @return Returns a boolean
	 */
	public boolean isFilteredAllowed() {
		return filteredAllowed;
	}

	/**
	 * Sets the filteredAllowed.
	 * @param filteredAllowed The filteredAllowed to set
	 */
	public void setFilteredAllowed(boolean filteredAllowed) {
		this.filteredAllowed = filteredAllowed;
	}

}
