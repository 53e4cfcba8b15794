package com.jalveria.android.agentapp.view.sign.svg.parser.support;

/**
 * A colour stop of an SVG gradient, as an ARGB int.
 */
public class ColorSVG {
	/**
	 * Alpha is in the top byte.
	 */
	public int color;

	public ColorSVG(int color) {
		this.color = color;
	}
}
