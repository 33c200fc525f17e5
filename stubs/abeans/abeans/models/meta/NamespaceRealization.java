// Stand-in for the Abeans control-system client library (abeans.models.meta).
package abeans.models.meta;

/**
 * A namespace of the directory: the stand-in's namespaces and devices.
 */
public interface NamespaceRealization extends ModelingElementDescriptor
{
}
