/*
 * Builds the fixed list of property kinds a user can choose from when searching, and turns the
 * chosen kind into a search filter. The constructor fills the inherited available array with a
 * no-argument TypeQualifier followed by eight qualifiers. Each of the eight pairs a label with a
 * property class that is loaded by name and cached in a static field, so later instances reuse it.
 * getSelectionFilter reads the inherited selected qualifier and wraps its class in a
 * ClassRepresentableSearchFilter.
 */
package com.selbedor.abeans.navigator;

import com.selbedor.naming.SearchFilter;
import com.selbedor.naming.TypeCriterion;
import com.selbedor.naming.TypeQualifier;

/**
 * Type filter for abeans.models.meta.ClassRepresentable.
 */
public class ClassRepresentableCriterion extends TypeCriterion {
	
	/**
	 * Caches of the loaded property classes, shared by all instances; each stays null until the
	 * first constructor call fills it.
	 */
	static Class doublePropertyClass;
	static Class doubleSeqPropertyClass;
	static Class longPropertyClass;
	static Class longSeqPropertyClass;
	static Class stringPropertyClass;
	static Class stringSeqPropertyClass;
	static Class objectPropertyClass;
	static Class objectSeqPropertyClass; 
	/**
	 * @see com.selbedor.naming.TypeCriterion#TypeCriterion()
	 */
	public ClassRepresentableCriterion() {
		// The eight entries after the first are the scalar and sequence variants of Double, Long,
		// String and Object properties. Each ternary calls loadClass only while its cache is still
		// null. If any class is absent, the resulting NoClassDefFoundError aborts construction.
		available = new TypeQualifier[] {
			new TypeQualifier(),
			new TypeQualifier("Double Property", "Double Property", //$NON-NLS-1$ //$NON-NLS-2$
                (doublePropertyClass == null ? (doublePropertyClass = loadClass("com.selbedor.datatypes.DoubleAbstractProperty")) : doublePropertyClass)), //$NON-NLS-1$
			new TypeQualifier("Double Sequence Property", "Double Sequence Property", //$NON-NLS-1$ //$NON-NLS-2$
                (doubleSeqPropertyClass == null ? (doubleSeqPropertyClass = loadClass("com.selbedor.datatypes.ntuples.DoubleSeqAbstractProperty")) : doubleSeqPropertyClass)), //$NON-NLS-1$
			new TypeQualifier("Long Property", "Long Property", //$NON-NLS-1$ //$NON-NLS-2$
                (longPropertyClass == null ? (longPropertyClass = loadClass("com.selbedor.datatypes.LongAbstractProperty")) : longPropertyClass)), //$NON-NLS-1$
			new TypeQualifier("Long Sequence Property", "Long Sequence Property", //$NON-NLS-1$ //$NON-NLS-2$
                (longSeqPropertyClass == null ? (longSeqPropertyClass = loadClass("com.selbedor.datatypes.ntuples.LongSeqAbstractProperty")) : longSeqPropertyClass)), //$NON-NLS-1$
			new TypeQualifier("String Property", "String Property", //$NON-NLS-1$ //$NON-NLS-2$
                (stringPropertyClass == null ? (stringPropertyClass = loadClass("com.selbedor.datatypes.StringAbstractProperty")) : stringPropertyClass)), //$NON-NLS-1$
			new TypeQualifier("String Sequence Property", "String Sequence Property", //$NON-NLS-1$ //$NON-NLS-2$
                (stringSeqPropertyClass == null ? (stringSeqPropertyClass = loadClass("com.selbedor.datatypes.ntuples.StringSeqAbstractProperty")) : stringSeqPropertyClass)), //$NON-NLS-1$
			new TypeQualifier("Object Property", "Object Property", //$NON-NLS-1$ //$NON-NLS-2$
                (objectPropertyClass == null ? (objectPropertyClass = loadClass("com.selbedor.datatypes.ObjectAbstractProperty")) : objectPropertyClass)), //$NON-NLS-1$
			new TypeQualifier("Object Sequence Property", "Object Sequence Property", //$NON-NLS-1$ //$NON-NLS-2$
                (objectSeqPropertyClass == null ? (objectSeqPropertyClass = loadClass("com.selbedor.datatypes.ntuples.ObjectSeqAbstractProperty")) : objectSeqPropertyClass))}; //$NON-NLS-1$
	}

	/**
	 * Returns a filter accepting items whose type is assignable to the selected type.
	 */
	public SearchFilter getSelectionFilter() {
		// selected must be set before this is called. Passing allowed=true makes a match admit the
		// item and no match reject it. For example, with "Long Property" selected, an object whose
		// represented type extends LongAbstractProperty is accepted.
		return new ClassRepresentableSearchFilter(new Class[] { selected.getType() }, true);
	}

	/**
	 * Rethrows ClassNotFoundException as a NoClassDefFoundError with the original exception as its
	 * cause, so callers such as the constructor need no checked-exception handling.
	 */
	static Class loadClass(String name)  {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
		}
	}

}
