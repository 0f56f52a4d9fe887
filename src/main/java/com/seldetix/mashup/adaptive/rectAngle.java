/*
 * Plain mutable rectangle holder with package-private integer fields and no behaviour.
 */
package com.seldetix.mashup.adaptive;

/**
 * 矩形：左上角与宽高
 */
public class rectAngle {
	int x;
	int y;
	int width;
	int height;

	public rectAngle() {
	}

	public rectAngle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
