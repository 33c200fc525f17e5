package com.selbedor.abeans.displayers;

import abeans.datatypes.TypelessProperty;
import abeans.models.DirectoryUtilities;

/**
 * Reads the display hints of properties: characteristics named
 * <code>DisplayHint.*</code> that tell displayers how to show a property.
 * <ul>
 * <li><code>DisplayHint.compositeStatus.name</code>: the composite status column the property belongs to,</li>
 * <li><code>DisplayHint.longPattern.mask</code>: a long property shown as a bit pattern with this mask
 * (decimal or <code>0x</code> hex), with <code>DisplayHint.longPattern.colorsWhenOn</code>,
 * <code>.colorsWhenOff</code> and <code>.descriptions</code>,</li>
 * <li><code>DisplayHint.longEnum</code> <code>true</code>: a long property that names states.</li>
 * </ul>
 */
public class DisplayerUtilities
{
	public static final String COMPOSITE_STATUS_NAME = "DisplayHint.compositeStatus.name";
	public static final String COMPOSITE_STATUS_INDEX = "DisplayHint.compositeStatus.index";
	public static final String HIDE = "DisplayHint.hide";
	public static final String LONG_PATTERN = "DisplayHint.longPattern.";
	public static final String LONG_ENUM = "DisplayHint.longEnum";

	/**
	 * Returns the name of the composite status column of the property, <code>null</code> if it has none.
	 */
	public static String getCompositeStatusName(TypelessProperty p)
	{
		Object name = p.getCharacteristic(COMPOSITE_STATUS_NAME);
		return name == null ? null : name.toString();
	}

	public static boolean isLongPatternProperty(String uniqueName)
	{
		return getHint(uniqueName, LONG_PATTERN + "mask") != null;
	}

	public static boolean isLongEnumProperty(String uniqueName)
	{
		return "true".equals(String.valueOf(getHint(uniqueName, LONG_ENUM)));
	}

	public static long getLongPatternMask(String uniqueName)
	{
		return Long.decode(getHint(uniqueName, LONG_PATTERN + "mask").toString()).longValue();
	}

	public static Object getLongPatternOnBitColors(String uniqueName)
	{
		return getHint(uniqueName, LONG_PATTERN + "colorsWhenOn");
	}

	public static Object getLongPatternOffBitColors(String uniqueName)
	{
		return getHint(uniqueName, LONG_PATTERN + "colorsWhenOff");
	}

	public static Object getLongPatternDescriptions(String uniqueName)
	{
		return getHint(uniqueName, LONG_PATTERN + "descriptions");
	}

	/**
	 * Returns a characteristic of the channel of that unique name.
	 */
	static Object getHint(String uniqueName, String name)
	{
		return DirectoryUtilities.getDefaultCharacteristicValue(uniqueName, name);
	}
}
