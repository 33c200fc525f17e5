// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

/**
 * Describes a monitor; the stand-in's directory holds none.
 */
public interface MonitorDescriptor extends abeans.models.meta.ModelingElementDescriptor
{
}
