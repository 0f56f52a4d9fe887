/*
 * Scales and recenters a set of rectangles so that their common bounding box fills a target area
 * with a margin, while keeping their layout relative to one another. adaptive copies each Android
 * Rect into a rectAngle and gets bounding box B from rectUtils.calcB. It then picks one scale
 * factor X and the target box C, and builds a rectGroup holding each rectangle's offset from B's
 * center. The group is scaled by X, its center is moved to C's center, and the Rects written back
 * into desRectList are rebuilt from that center and the scaled offsets.
 */
package com.seldetix.mashup.adaptive;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class AdaptiveUtil {

//	获取包围住所有矩形的矩形B
//	对于每幅图片，都将会有一个RECTDIFF值对其进行描述，即其中心相对矩形B中心的偏差以及宽高。
//	对于每幅图片，对其RECTDIFFX和RECTDIFFY放大X倍，从而在AREA里显示最大的布局
//	修改RECTDIFFX,RECTDIFFY,RECTWIDTH,RECTHEIGHT
//	RECTCENTER移动到目标矩形C的中心，二者坐标重合
//	修改左、右、上、下坐标

    public static void adaptive(List<Rect> srcRectList, List<Rect> desRectList, Rect inputAREA) {

        // The margin is one twentieth of the area's width, truncated by integer division (1010
        // wide gives 50), and the same value is also taken off the height.
        int sep = (inputAREA.right - inputAREA.left) / 20;
        // With an empty source list nothing runs: desRectList is neither cleared nor filled, and
        // calcB, which reads the first element, is never reached.
        if (srcRectList.size() > 0) {
            ArrayList<rectAngle> list = new ArrayList<rectAngle>();
            for (Rect r : srcRectList) {
                rectAngle rect = new rectAngle();
                rect.x = r.left;
                rect.y = r.top;
                rect.width = r.right - r.left;
                rect.height = r.bottom - r.top;
                list.add(rect);
            }

            // Only the area's width and height are used below; C's position comes from sep and
            // those sizes, so AREA.x and AREA.y do not enter it.
            rectAngle AREA = new rectAngle();
            AREA.x = inputAREA.left;
            AREA.y = inputAREA.top;
            AREA.width = inputAREA.right - inputAREA.left;
            AREA.height = inputAREA.bottom - inputAREA.top;

            rectAngle B = new rectAngle();
            rectUtils.calcB(list, B);

            rectAngle C = new rectAngle(0, 0, 0, 0);
            // X is the single factor applied to both axes, so the group keeps its aspect ratio;
            // the long casts in the test below keep the cross products from overflowing int.
            float X;

            // The side of the bounding box B that reaches the area minus two margins first is fitted.
            // Example: area 1000x800 gives sep 50, and B 200x100 gives C.width 900, X 4.5,
            // C.height 450, C.y 175.
            if ((long) B.width * (AREA.height - sep * 2) > (long) B.height * (AREA.width - sep * 2)) {
                C.width = AREA.width - sep * 2;
                X = 1.0f * C.width / B.width;
                C.height = (int) (B.height * X);
                C.x = sep;
                C.y = (AREA.height - C.height) / 2;
            } else {
                C.height = AREA.height - sep * 2;
                X = 1.0f * C.height / B.height;
                C.width = (int) (B.width * X);
                C.y = sep;
                C.x = (AREA.width - C.width) / 2;
            }

            // rectGroup computes B again from the same list and stores each rectangle's offset
            // from B's center, so grow scales the layout about that center.
            rectGroup group = new rectGroup(list);
            group.grow(X);

            Point centerC = new Point();
            rectUtils.getCenterPoint(C, centerC);

            // Only the group center moves; the offsets stay relative, so each output rectangle
            // lands around C's center.
            group.moveCenter(centerC.x, centerC.y);

            // desRectList is emptied only here, once there is input, then refilled with one Rect
            // per source rectangle in input order.
            desRectList.clear();
            Point centerPoint = group.centerPoint;
            for (int i = 0; i < group.rectDiffs.size(); i++) {
                rectDiff diff = group.rectDiffs.get(i);
                Rect output = new Rect(0, 0, 0, 0);
                // Halving the size with integer division loses a pixel on odd sizes: center 100,
                // xdiff 0 and width 101 give left 50 and right 150, a width of 100.
                output.left = centerPoint.x + diff.xdiff - diff.width / 2;
                output.top = centerPoint.y + diff.ydiff - diff.height / 2;
                output.right = centerPoint.x + diff.xdiff + diff.width / 2;
                output.bottom = centerPoint.y + diff.ydiff + diff.height / 2;
                desRectList.add(output);
            }
        }


    }


}
