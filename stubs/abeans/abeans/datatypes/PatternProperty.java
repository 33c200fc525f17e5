// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

import abeans.framework.ApplicationContext;

import com.selbedor.datatypes.DataExchangeException;
import com.selbedor.datatypes.PatternAccess;

import java.util.BitSet;

/**
 * A property of a simulated PatternChannel; its values are BitSets. It has no setter.
 */
public class PatternProperty extends AbstractProperty implements PatternAccess
{
	/**
	 * Creates an unconnected property in the default family of the context.
	 */
	public PatternProperty(ApplicationContext context)
	{
		super(context);
	}

	public Class[] getAccessTypes()
	{
		return new Class[] { PatternAccess.class };
	}

	public boolean isSettable()
	{
		return false;
	}

	/**
	 * Returns the bits of the pattern that are in use, from the characteristic
	 * <code>bitMask</code> (a number); <code>null</code> if the channel has none.
	 */
	public BitSet getBitMask() throws DataExchangeException
	{
		Object mask = getCharacteristics(new String[] { "bitMask" }).get("bitMask");
		if (mask == null)
			return null;
		try {
			return BitSet.valueOf(new long[] { Long.decode(mask.toString()).longValue() });
		} catch (NumberFormatException e) {
			throw new DataExchangeException("Bad bit mask of '" + getUniqueName() + "': " + mask, e);
		}
	}
}
