/*
 * Keeps rectangles as offsets from the center of their common bounding box. grow scales those
 * offsets and sizes about the center, and moveCenter relocates the whole group by replacing
 * centerPoint. An absolute position is centerPoint plus an offset.
 */
package com.seldetix.mashup.adaptive;

import android.graphics.Point;

import java.util.ArrayList;

public class rectGroup {
	public ArrayList<rectDiff> rectDiffs;
	public Point centerPoint;
	
	public rectGroup(ArrayList<rectAngle> list){
		
		centerPoint = new Point();
		rectAngle B = new rectAngle();
		rectUtils.calcB(list, B);
		rectUtils.getCenterPoint(B, centerPoint);
		
		rectDiffs = new ArrayList<rectDiff>();
		Point tempCenter = new Point();
		
		// 记录每个矩形相对大组中心点的差异，保留其中心点到大组中心点的差异值以及宽高值。
		for (rectAngle rect : list) {
			rectDiff objDiff = new rectDiff(centerPoint, rect);
			rectDiffs.add(objDiff);
			
		}
	}
	public void grow(float x){
		for (rectDiff rect : rectDiffs) {
			// Each int cast truncates toward zero, so an xdiff of -7 grown by 1.5 becomes -10, not
			// -11.
			rect.xdiff = (int) (rect.xdiff * x);
			rect.ydiff = (int) (rect.ydiff * x);
			rect.width = (int) (rect.width * x);
			rect.height = (int) (rect.height * x);
		}
	}
	
	public void moveCenter(int x, int y){
		centerPoint.x = x;
		centerPoint.y = y;
	}
}
