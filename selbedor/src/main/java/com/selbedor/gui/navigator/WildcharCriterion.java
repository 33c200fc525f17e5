package com.selbedor.gui.navigator;

import com.selbedor.util.WildcharMatcher;

/**
 * Criterion that accepts the entries whose text matches a wildcard pattern
 * (see {@link WildcharMatcher}). The initial pattern <code>*</code> accepts all.
 */
public class WildcharCriterion
{
	private String pattern = "*";

	public String getPattern()
	{
		return pattern;
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	/**
	 * Returns <code>true</code> if <code>text</code> matches the pattern.
	 */
	public boolean matches(String text)
	{
		return WildcharMatcher.match(pattern, text);
	}
}
