/*
 * Two geometry helpers on rectAngle. calcB writes into B the smallest box that contains every
 * rectangle in the list, and getCenterPoint writes a rectangle's center into the given Point.
 */
package com.seldetix.mashup.adaptive;

import android.graphics.Point;

import java.util.ArrayList;

public class rectUtils {

	public static void calcB(ArrayList<rectAngle> list, rectAngle B) {
		// The list must not be empty; get(0) throws IndexOutOfBoundsException otherwise.
		int x = list.get(0).x;
		int y = list.get(0).y;
		int right = x + list.get(0).width;
		int bottom = y + list.get(0).height;
		for (rectAngle rect : list) {
			// The first element already seeds the bounds; indexOf searches from the start on every
			// pass, so the loop's cost grows with the square of the list size.
			if (list.indexOf(rect) != 0) {
				if (rect.x < x) {
					x = rect.x;
				}
				if (rect.y < y) {
					y = rect.y;
				}
				int tempright = rect.x + rect.width;
				int tempbottom = rect.y + rect.height;
				if (tempright > right) {
					right = tempright;
				}
				if (tempbottom > bottom) {
					bottom = tempbottom;
				}
			}
		}
		B.x = x;
		B.y = y;
		B.width = right - x;
		B.height = bottom - y;

	}

	public static void getCenterPoint(rectAngle rect, Point centerPoint) {
		// Halving by integer division truncates, so a rectangle at x 10 with width 5 has center x
		// 12.
		centerPoint.x = rect.x + rect.width / 2;
		centerPoint.y = rect.y + rect.height / 2;
	}

	

}
