// Stand-in for the Abeans control-system client library (abeans.models.meta).
package abeans.models.meta;

/**
 * An element of the Abeans model that the directory describes.
 */
public interface ModelingElementDescriptor
{
}
