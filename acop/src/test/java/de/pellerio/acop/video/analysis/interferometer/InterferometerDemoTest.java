package de.pellerio.acop.video.analysis.interferometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.pellerio.acop.chart.Acop;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The frequency estimate the demo prints, and the chart it draws on (painted off screen).
 */
public class InterferometerDemoTest {
	private static double frequency(double[] y) throws Exception {
		Method m = InterferometerImageAnalyzer.class.getDeclaredMethod("getFrequency", double[].class);
		m.setAccessible(true);
		return (Double) m.invoke(null, (Object) y);
	}

	@Test
	public void estimateLandsOnToneBin() throws Exception {
		double[] tone = new double[64];
		for (int i = 0; i < tone.length; i++)
			tone[i] = Math.cos(2 * Math.PI * 7 * i / 64);
		assertEquals(7 * 2 * Math.PI / 64, frequency(tone), 1e-12);

		// the demo's 10 cycles over 1800 samples, padded to 2048: 11.4 bins, so bin 11
		double[] demo = new double[1800];
		for (int i = 0; i < demo.length; i++)
			demo[i] = Math.sin(10 * 2 * Math.PI * i / 1800);
		assertEquals(11 * 2 * Math.PI / 2048, frequency(demo), 1e-12);
	}

	@Test
	public void chartPaintsCurve() {
		Acop acop = new Acop();
		acop.setXBestScale(false);
		acop.setYBestScale(false);
		acop.setXMin(0);
		acop.setXMax(2);
		acop.setYMin(0);
		acop.setYMax(1);
		acop.draw(new double[] { 0.5, 0.5, 0.5 });
		acop.setSize(240, 180);
		BufferedImage img = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
		acop.paint(img.getGraphics());
		// plot area 40..200 x 40..140: the line y = 0.5 runs along row 90
		assertEquals(Color.BLUE.getRGB(), img.getRGB(120, 90));
		assertTrue(img.getRGB(120, 60) != Color.BLUE.getRGB());
	}
}
