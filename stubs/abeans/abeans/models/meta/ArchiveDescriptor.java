// Stand-in for the Abeans control-system client library (abeans.models.meta).
package abeans.models.meta;

/**
 * Describes an archive; the stand-in's directory holds none.
 */
public interface ArchiveDescriptor extends ModelingElementDescriptor
{
}
