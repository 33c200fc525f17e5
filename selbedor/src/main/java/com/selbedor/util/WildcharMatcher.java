package com.selbedor.util;

/**
 * Matches strings against wildcard patterns: <code>*</code> stands for any run of characters
 * (also an empty one), <code>?</code> for exactly one character; all other characters stand for
 * themselves.
 */
public final class WildcharMatcher
{
	private WildcharMatcher()
	{
	}

	/**
	 * Returns <code>true</code> if the whole string <code>s</code> matches <code>pattern</code>.
	 *
	 * @param pattern the wildcard pattern.
	 * @param s the string.
	 * @return <code>true</code> on a match.
	 */
	public static boolean match(String pattern, String s)
	{
		int p = 0, i = 0;
		// Position after the last '*' seen and the string position it was tried from; on a
		// mismatch the '*' takes one more character.
		int star = -1, mark = 0;
		while (i < s.length())
		{
			if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == s.charAt(i)))
			{
				p++;
				i++;
			}
			else if (p < pattern.length() && pattern.charAt(p) == '*')
			{
				star = ++p;
				mark = i;
			}
			else if (star >= 0)
			{
				p = star;
				i = ++mark;
			}
			else
				return false;
		}
		while (p < pattern.length() && pattern.charAt(p) == '*')
			p++;
		return p == pattern.length();
	}
}
