// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

/**
 * Describes a history access; the stand-in's directory holds none.
 */
public interface HistoryDescriptor extends abeans.models.meta.ModelingElementDescriptor
{
}
