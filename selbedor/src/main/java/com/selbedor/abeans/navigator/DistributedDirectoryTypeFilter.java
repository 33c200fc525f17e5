/*
 * Decides whether a naming entry denotes a type that matches a wildcard pattern, using the
 * relations held by the shared DistributedRelationshipDirectory. When no pattern is set, the
 * public isAcceptable admits every non-null name. Otherwise it follows the resolveType chain from
 * the name, and if nothing matches it restarts from the name's alias. A set of visited names,
 * shared across that walk, stops cycles. The accessors and isAcceptable are synchronized, so a
 * pattern change cannot interleave with a check.
 */
package com.selbedor.abeans.navigator;

import abeans.models.DefaultDistributedRelationshipDirectory;
import abeans.models.DistributedRelationshipDirectory;

import com.selbedor.naming.SearchFilter;
import com.selbedor.util.WildcharMatcher;

import java.util.HashSet;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

/**
 * Search filter accepting names whose resolved type matches a wildcard type pattern.
 */
public class DistributedDirectoryTypeFilter implements SearchFilter {
	private String matchType;


	public DistributedDirectoryTypeFilter(String type)
	{
		matchType = type;
	}

	public DistributedDirectoryTypeFilter()
	{
		matchType = null;
	}

	public synchronized void setMatchType(String type)
	{
		matchType = type;
	}

	public synchronized String getMatchType()
	{
		return matchType;
	}

	private boolean match(String originalName)
	{
		if(originalName==null)
			return false;
		return WildcharMatcher.match("abeans-types:///"+matchType, originalName);
	}

	private synchronized boolean isAcceptable(String item, HashSet usedTypes, DistributedRelationshipDirectory drd)
		  throws NamingException
	{
		// A name that was already visited ends this branch with a rejection, which keeps cyclic
		// type or alias links from looping forever.
		if(usedTypes.contains(item))
			return false;
		usedTypes.add(item);

    	for(String concrete = drd.resolveType(item);
        	concrete != null;
        	concrete = drd.resolveType(concrete))
    	{
			if(match(concrete))
				return true;

			// A resolved type that was already visited also ends the walk, because continuing
			// would retrace the same chain.
			if (usedTypes.contains(concrete))
				return false;
			usedTypes.add(concrete);
		}

        // The alias is tried only after the whole type chain of this item failed to match; the
        // recursion reuses usedTypes.
        String aliasName = drd.resolveAliases(item);

        if(aliasName == null)
                return false;

        return isAcceptable(aliasName, usedTypes, drd);
	}
	
	/**
	 * @see SearchFilter#isAcceptable(Name, Object, Attributes, SearchControls)
	 */
	@SuppressWarnings("unchecked")
	public synchronized boolean isAcceptable(Name name, Object object, Attributes attributes,
			SearchControls controls) throws NamingException {

		if(name == null)
			return false;

		if(matchType == null)
			return true;

		DistributedRelationshipDirectory drd = DefaultDistributedRelationshipDirectory.getRelationshipDirectory();
		
		// Each call starts a fresh visited set, so separate checks never affect each other.
		return isAcceptable(name.toString(), new HashSet(), drd);
	}

}
