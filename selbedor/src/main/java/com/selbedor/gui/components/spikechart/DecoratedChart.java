/*
 * Adds an optional title centred above the plot area. When the title is visible and not null,
 * getTopMargin adds one font line height, which moves the plot down. paintComponent then draws the
 * title after the base chart paints.
 */
package com.selbedor.gui.components.spikechart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A chart with a title above its plot area.
 */
public class DecoratedChart extends BaseChart
{
	private String title;
	private boolean titleVisible = false;

	public void setTitle(String title)
	{
		this.title = title;
		repaint();
	}

	public void setTitleVisible(boolean b)
	{
		titleVisible = b;
		repaint();
	}

	private boolean showsTitle()
	{
		return titleVisible && title != null;
	}

	protected int getTopMargin(Graphics g)
	{
		return showsTitle() ? super.getTopMargin(g) + g.getFontMetrics().getHeight() : super.getTopMargin(g);
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (showsTitle()) {
			FontMetrics fm = g.getFontMetrics();
			g.setColor(Color.BLACK);
			// The title's baseline sits 5 pixels plus the ascent from the top, so the title stays
			// inside the widened top margin of 10 plus the line height.
			g.drawString(title, (getWidth() - fm.stringWidth(title)) / 2, 5 + fm.getAscent());
		}
	}
}
