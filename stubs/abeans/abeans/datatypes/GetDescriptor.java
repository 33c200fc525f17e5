// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

/**
 * Describes a get access; the stand-in's directory holds none.
 */
public interface GetDescriptor extends abeans.models.meta.ModelingElementDescriptor
{
}
