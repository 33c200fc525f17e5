// Stand-in for the Abeans control-system client library (abeans.models.meta).
package abeans.models.meta;

/**
 * Describes a namespace; the stand-in's directory holds none.
 */
public interface NamespaceDescriptor extends ModelingElementDescriptor
{
}
