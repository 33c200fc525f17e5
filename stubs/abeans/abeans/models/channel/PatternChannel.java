// Stand-in for the Abeans control-system client library (abeans.models.channel).
package abeans.models.channel;

/**
 * Marks a channel of pattern values; used as the channel type of simulated channels.
 */
public class PatternChannel
{
}
