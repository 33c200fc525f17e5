package com.selbedor.util;

import java.util.Comparator;

/**
 * Compares the strings of objects so that runs of digits compare by their numbers:
 * "PS2" comes before "PS10".
 */
public class NumericStringComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		String a = String.valueOf(o1);
		String b = String.valueOf(o2);
		int i = 0;
		int j = 0;
		while (i < a.length() && j < b.length()) {
			char ca = a.charAt(i);
			char cb = b.charAt(j);
			if (Character.isDigit(ca) && Character.isDigit(cb)) {
				int ei = digitsEnd(a, i);
				int ej = digitsEnd(b, j);
				// Leading zeros aside, the longer run is the larger number.
				String na = stripZeros(a.substring(i, ei));
				String nb = stripZeros(b.substring(j, ej));
				int c = na.length() != nb.length() ? na.length() - nb.length() : na.compareTo(nb);
				if (c != 0) {
					return c;
				}
				i = ei;
				j = ej;
			}
			else {
				if (ca != cb) {
					return ca - cb;
				}
				i++;
				j++;
			}
		}
		return (a.length() - i) - (b.length() - j);
	}

	private static int digitsEnd(String s, int from)
	{
		while (from < s.length() && Character.isDigit(s.charAt(from))) {
			from++;
		}
		return from;
	}

	private static String stripZeros(String digits)
	{
		int k = 0;
		while (k < digits.length() - 1 && digits.charAt(k) == '0') {
			k++;
		}
		return digits.substring(k);
	}
}
