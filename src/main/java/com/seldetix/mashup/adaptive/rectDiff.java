/*
 * Holds one rectangle's center offset from a reference point together with its width and height,
 * taking the center from rectUtils.getCenterPoint.
 */
package com.seldetix.mashup.adaptive;

import android.graphics.Point;

public class rectDiff {
	 int xdiff;
	 int ydiff;
	 int width;
	 int height;
	public rectDiff(){
		
		}
	public rectDiff(Point center,  rectAngle rect) {
		Point tempCenter = new Point();
		rectUtils.getCenterPoint(rect, tempCenter);
		xdiff = tempCenter.x - center.x;
		ydiff = tempCenter.y - center.y;
		width = rect.width;
		height = rect.height;
	}
	
	
}
