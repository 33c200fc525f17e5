// Stand-in for the Abeans control-system client library (abeans.pluggable).
package abeans.pluggable;

/**
 * A failure of a plug.
 */
public class PlugException extends Exception
{
}
