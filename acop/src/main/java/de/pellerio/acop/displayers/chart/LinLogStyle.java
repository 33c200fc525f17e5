/*
 * Two-constant enum whose declaration order gives LIN ordinal 0 and LOG ordinal 1.
 */
package de.pellerio.acop.displayers.chart;

public enum LinLogStyle
{
  LIN,
  LOG;
}
