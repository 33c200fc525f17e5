// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

/**
 * Describes a set access; the stand-in's directory holds none.
 */
public interface SetDescriptor extends abeans.models.meta.ModelingElementDescriptor
{
}
