package com.selbedor.abeans.navigator;

import com.selbedor.naming.SearchFilter;
import com.selbedor.naming.TypeCriterion;
import com.selbedor.naming.TypeQualifier;

/**
 * Type filter for abeans.models.meta.ClassRepresentable.
 */
public class ClassRepresentableCriterion extends TypeCriterion {
	
	/**
	 * Static caches for the looked-up property classes; each stays null until its first use in the
	 * constructor.
	 */
	static Class class$com$selbedor$datatypes$DoubleAbstractProperty;
	static Class class$com$selbedor$datatypes$ntuples$DoubleSeqAbstractProperty;
	static Class class$com$selbedor$datatypes$LongAbstractProperty;
	static Class class$com$selbedor$datatypes$ntuples$LongSeqAbstractProperty;
	static Class class$com$selbedor$datatypes$StringAbstractProperty;
	static Class class$com$selbedor$datatypes$ntuples$StringSeqAbstractProperty;
	static Class class$com$selbedor$datatypes$ObjectAbstractProperty;
	static Class class$com$selbedor$datatypes$ntuples$ObjectSeqAbstractProperty; 
	/**
	 * @see com.selbedor.naming.TypeCriterion#TypeCriterion()
	 */
	public ClassRepresentableCriterion() {
		// Each property class is looked up by name only the first time and then kept in its static
		// field for later instances.
		available = new TypeQualifier[] {
			new TypeQualifier(),
			new TypeQualifier("Double Property", "Double Property", //$NON-NLS-1$ //$NON-NLS-2$
                (class$com$selbedor$datatypes$DoubleAbstractProperty == null ? (class$com$selbedor$datatypes$DoubleAbstractProperty = loadClass("com.selbedor.datatypes.DoubleAbstractProperty")) : class$com$selbedor$datatypes$DoubleAbstractProperty)), //$NON-NLS-1$
			new TypeQualifier("Double Sequence Property", "Double Sequence Property", //$NON-NLS-1$ //$NON-NLS-2$
                (class$com$selbedor$datatypes$ntuples$DoubleSeqAbstractProperty == null ? (class$com$selbedor$datatypes$ntuples$DoubleSeqAbstractProperty = loadClass("com.selbedor.datatypes.ntuples.DoubleSeqAbstractProperty")) : class$com$selbedor$datatypes$ntuples$DoubleSeqAbstractProperty)), //$NON-NLS-1$
			new TypeQualifier("Long Property", "Long Property", //$NON-NLS-1$ //$NON-NLS-2$
                (class$com$selbedor$datatypes$LongAbstractProperty == null ? (class$com$selbedor$datatypes$LongAbstractProperty = loadClass("com.selbedor.datatypes.LongAbstractProperty")) : class$com$selbedor$datatypes$LongAbstractProperty)), //$NON-NLS-1$
			new TypeQualifier("Long Sequence Property", "Long Sequence Property", //$NON-NLS-1$ //$NON-NLS-2$
                (class$com$selbedor$datatypes$ntuples$LongSeqAbstractProperty == null ? (class$com$selbedor$datatypes$ntuples$LongSeqAbstractProperty = loadClass("com.selbedor.datatypes.ntuples.LongSeqAbstractProperty")) : class$com$selbedor$datatypes$ntuples$LongSeqAbstractProperty)), //$NON-NLS-1$
			new TypeQualifier("String Property", "String Property", //$NON-NLS-1$ //$NON-NLS-2$
                (class$com$selbedor$datatypes$StringAbstractProperty == null ? (class$com$selbedor$datatypes$StringAbstractProperty = loadClass("com.selbedor.datatypes.StringAbstractProperty")) : class$com$selbedor$datatypes$StringAbstractProperty)), //$NON-NLS-1$
			new TypeQualifier("String Sequence Property", "String Sequence Property", //$NON-NLS-1$ //$NON-NLS-2$
                (class$com$selbedor$datatypes$ntuples$StringSeqAbstractProperty == null ? (class$com$selbedor$datatypes$ntuples$StringSeqAbstractProperty = loadClass("com.selbedor.datatypes.ntuples.StringSeqAbstractProperty")) : class$com$selbedor$datatypes$ntuples$StringSeqAbstractProperty)), //$NON-NLS-1$
			new TypeQualifier("Object Property", "Object Property", //$NON-NLS-1$ //$NON-NLS-2$
                (class$com$selbedor$datatypes$ObjectAbstractProperty == null ? (class$com$selbedor$datatypes$ObjectAbstractProperty = loadClass("com.selbedor.datatypes.ObjectAbstractProperty")) : class$com$selbedor$datatypes$ObjectAbstractProperty)), //$NON-NLS-1$
			new TypeQualifier("Object Sequence Property", "Object Sequence Property", //$NON-NLS-1$ //$NON-NLS-2$
                (class$com$selbedor$datatypes$ntuples$ObjectSeqAbstractProperty == null ? (class$com$selbedor$datatypes$ntuples$ObjectSeqAbstractProperty = loadClass("com.selbedor.datatypes.ntuples.ObjectSeqAbstractProperty")) : class$com$selbedor$datatypes$ntuples$ObjectSeqAbstractProperty))}; //$NON-NLS-1$
	}

	/**
	 * Returns a filter accepting items whose type is assignable to the selected type.
	 */
	public SearchFilter getSelectionFilter() {
		// Passing true keeps items whose type is the selected type or a subtype of it, and rejects
		// all others.
		return new ClassRepresentableSearchFilter(new Class[] { selected.getType() }, true);
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so the lookup can sit inside a field
	 * expression with no throws clause; the original exception is kept as the cause.
	 */
	static Class loadClass(String name)  {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
		}
	}

}
