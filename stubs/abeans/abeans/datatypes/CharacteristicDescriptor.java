// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

/**
 * Describes a characteristic; the stand-in's directory holds none.
 */
public interface CharacteristicDescriptor extends abeans.models.meta.ModelingElementDescriptor
{
}
