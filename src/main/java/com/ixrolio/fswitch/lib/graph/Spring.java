package com.ixrolio.fswitch.lib.graph;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Random;

/**
 * Spring layout of a graph: nodes push each other away, links pull their
 * nodes together, for a number of rounds (the more, the better the layout),
 * every node kept inside the area.
 */
public class Spring {

	static int _MaxLoop = 500;
	static boolean _Stop;

	public static int getMaxLoop() {
		return _MaxLoop;
	}

	public static void setMaxLoop(int maxLoop) {
		_MaxLoop = maxLoop;
	}

	/**
	 * Ends a layout under way, the nodes where it got them.
	 */
	public static void stop() {
		_Stop = true;
	}

	public static void compute(GraphModelIf model, int w, int h) {
		_Stop = false;
		int n = model.getNodeCount();
		if (n == 0) {
			return;
		}
		double[] x = new double[n];
		double[] y = new double[n];
		double[] dx = new double[n];
		double[] dy = new double[n];
		Rectangle[] room = new Rectangle[n]; // the node's extent around its centre
		Hashtable index = new Hashtable();
		for (int i = 0; i < n; i++) {
			GraphNodeIf node = model.getNodeAt(i);
			x[i] = node.getX();
			y[i] = node.getY();
			room[i] = node.getBounds();
			room[i].translate(-node.getX(), -node.getY());
			index.put(node, new Integer(i));
		}
		int[] link0 = new int[model.getLinkCount()];
		int[] link1 = new int[model.getLinkCount()];
		for (int i = 0; i < link0.length; i++) {
			link0[i] = ((Integer) index.get(model.getLinkAt(i).getNode0())).intValue();
			link1[i] = ((Integer) index.get(model.getLinkAt(i).getNode1())).intValue();
		}

		double k = Math.sqrt((double) w * h / n) / 2; // the length a link would like
		Random random = new Random(1);
		for (int loop = 0; loop < _MaxLoop && !_Stop; loop++) {
			double step = Math.max(w, h) / 10.0 * (1 - (double) loop / _MaxLoop);
			for (int i = 0; i < n; i++) {
				dx[i] = 0;
				dy[i] = 0;
			}
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double ddx = x[i] - x[j];
					double ddy = y[i] - y[j];
					if (ddx * ddx + ddy * ddy < 0.01) { // on top of each other: any way apart
						ddx = random.nextDouble() - 0.5;
						ddy = random.nextDouble() - 0.5;
					}
					double d = Math.sqrt(ddx * ddx + ddy * ddy);
					double f = k * k / d;
					dx[i] += ddx / d * f;
					dy[i] += ddy / d * f;
					dx[j] -= ddx / d * f;
					dy[j] -= ddy / d * f;
				}
			}
			for (int i = 0; i < link0.length; i++) {
				double ddx = x[link0[i]] - x[link1[i]];
				double ddy = y[link0[i]] - y[link1[i]];
				double d = Math.sqrt(ddx * ddx + ddy * ddy);
				if (d < 0.1) {
					continue;
				}
				double f = d * d / k;
				dx[link0[i]] -= ddx / d * f;
				dy[link0[i]] -= ddy / d * f;
				dx[link1[i]] += ddx / d * f;
				dy[link1[i]] += ddy / d * f;
			}
			for (int i = 0; i < n; i++) {
				double len = Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]);
				if (len > 0) {
					x[i] += dx[i] / len * Math.min(len, step);
					y[i] += dy[i] / len * Math.min(len, step);
				}
				x[i] = Math.max(-room[i].x, Math.min(w - room[i].x - room[i].width, x[i]));
				y[i] = Math.max(-room[i].y, Math.min(h - room[i].y - room[i].height, y[i]));
			}
		}
		for (int i = 0; i < n; i++) {
			model.getNodeAt(i).setX((int) Math.round(x[i]));
			model.getNodeAt(i).setY((int) Math.round(y[i]));
		}
	}
}
