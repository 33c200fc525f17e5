// Stand-in for the Abeans control-system client library (abeans.models.meta).
package abeans.models.meta;

/**
 * An element that the directory represents as a context.
 */
public interface ContextRepresentable
{
}
