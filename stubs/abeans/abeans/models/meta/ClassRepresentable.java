// Stand-in for the Abeans control-system client library (abeans.models.meta).
package abeans.models.meta;

/**
 * An element that represents a class of the model.
 */
public interface ClassRepresentable
{
	/**
	 * Returns the class the element represents.
	 */
	public Class getType();
}
