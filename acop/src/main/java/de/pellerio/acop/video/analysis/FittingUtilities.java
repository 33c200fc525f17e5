package de.pellerio.acop.video.analysis;

import org.apache.commons.math3.fitting.leastsquares.LeastSquaresBuilder;
import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;
import org.apache.commons.math3.fitting.leastsquares.MultivariateJacobianFunction;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.DiagonalMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;
import org.apache.commons.math3.util.Pair;

/**
 * Smoothing, FFT and the interferometer fit.
 * <p>
 * The interferometer model, with the parameters in the order bcg, amp, asin, psin, vis, acos, pcos:
 * 
 * <pre>
 * f(x) = bcg + amp * sinc(asin * (x - psin)) * (1 + vis * cos(acos * (x - pcos)))
 * </pre>
 * 
 * where sinc(u) = sin(u) / u and sinc(0) = 1.
 */
public class FittingUtilities {
	private static final int MAX_EVALUATIONS = 1000;

	/**
	 * The sum of squared residuals of the interferometer model against the data.
	 */
	public static class InterferometerCostFunction {
		private final double[] x;
		private final double[] y;

		public InterferometerCostFunction(double[] x, double[] y) {
			this.x = x;
			this.y = y;
		}

		public double value(double[] params) {
			double sum = 0;
			for (int i = 0; i < x.length; i++) {
				double r = y[i] - model(params, x[i], null);
				sum += r * r;
			}
			return sum;
		}
	}

	/**
	 * Three-point moving average; the end points average with their one neighbour.
	 */
	public static double[] smooth(double[] data) {
		int n = data.length;
		double[] s = new double[n];
		for (int i = 0; i < n; i++) {
			int from = Math.max(0, i - 1), to = Math.min(n - 1, i + 1);
			double sum = 0;
			for (int k = from; k <= to; k++)
				sum += data[k];
			s[i] = sum / (to - from + 1);
		}
		return s;
	}

	/**
	 * True when there are no values (null) or any of them is NaN.
	 */
	public static boolean isNaN(double[] data) {
		if (data == null)
			return true;
		for (double d : data)
			if (Double.isNaN(d))
				return true;
		return false;
	}

	/**
	 * Fourier transform of { real, imaginary }, both of a power-of-two length; the result has the
	 * same layout. The forward transform is not normalised, the inverse one divides by the length.
	 */
	public static double[][] FFT1D(double[][] data, boolean forward) {
		double[][] ri = { data[0].clone(), data[1].clone() };
		FastFourierTransformer.transformInPlace(ri, DftNormalization.STANDARD,
				forward ? TransformType.FORWARD : TransformType.INVERSE);
		return ri;
	}

	/**
	 * Levenberg-Marquardt fit of the interferometer model to the weighted points (x, y), from the
	 * seven start values. When stepwise, the frequency acos is first held at its start value while
	 * the other six settle, then all seven are fitted.
	 */
	public static double[] lmInterferometer(boolean stepwise, double[] x, double[] y, double[] weights,
			double[] start) {
		double[] p = start.clone();
		if (stepwise)
			p = fit(x, y, weights, p, 5);
		return fit(x, y, weights, p, -1);
	}

	/** Fits all parameters but the one at index held (none when -1). */
	private static double[] fit(final double[] x, double[] y, double[] weights, final double[] start,
			final int held) {
		final int n = start.length - (held < 0 ? 0 : 1);
		MultivariateJacobianFunction model = new MultivariateJacobianFunction() {
			@Override
			public Pair<RealVector, RealMatrix> value(RealVector point) {
				double[] p = expand(point.toArray(), start, held);
				double[] values = new double[x.length];
				double[][] jacobian = new double[x.length][n];
				double[] gradient = new double[p.length];
				for (int i = 0; i < x.length; i++) {
					values[i] = model(p, x[i], gradient);
					for (int k = 0, c = 0; k < p.length; k++)
						if (k != held)
							jacobian[i][c++] = gradient[k];
				}
				return new Pair<RealVector, RealMatrix>(new ArrayRealVector(values, false),
						new Array2DRowRealMatrix(jacobian, false));
			}
		};
		double[] free = new double[n];
		for (int k = 0, c = 0; k < start.length; k++)
			if (k != held)
				free[c++] = start[k];
		double[] result = new LevenbergMarquardtOptimizer().optimize(new LeastSquaresBuilder().model(model)
				.target(y).weight(new DiagonalMatrix(weights)).start(free).maxEvaluations(MAX_EVALUATIONS)
				.maxIterations(MAX_EVALUATIONS).build()).getPoint().toArray();
		return expand(result, start, held);
	}

	/** The full parameter array: the free values, with the held one taken from start. */
	private static double[] expand(double[] free, double[] start, int held) {
		double[] p = start.clone();
		for (int k = 0, c = 0; k < p.length; k++)
			if (k != held)
				p[k] = free[c++];
		return p;
	}

	/** The model at x; fills gradient with the derivatives by each parameter unless it is null. */
	private static double model(double[] p, double x, double[] gradient) {
		double amp = p[1], asin = p[2], psin = p[3], vis = p[4], acos = p[5], pcos = p[6];
		double u = asin * (x - psin);
		double sinc = u == 0 ? 1 : Math.sin(u) / u;
		double phase = acos * (x - pcos);
		double cos = Math.cos(phase);
		double fringe = 1 + vis * cos;
		if (gradient != null) {
			double dSinc = Math.abs(u) < 1e-6 ? -u / 3 : (u * Math.cos(u) - Math.sin(u)) / (u * u);
			double dPhase = -amp * sinc * vis * Math.sin(phase);
			gradient[0] = 1;
			gradient[1] = sinc * fringe;
			gradient[2] = amp * fringe * dSinc * (x - psin);
			gradient[3] = -amp * fringe * dSinc * asin;
			gradient[4] = amp * sinc * cos;
			gradient[5] = dPhase * (x - pcos);
			gradient[6] = -dPhase * acos;
		}
		return p[0] + amp * sinc * fringe;
	}
}
