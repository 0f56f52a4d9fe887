/*
 * Serializable state of one element on the canvas: position, angle, scale and sizes, flip and
 * rounding, corner icon coordinates, text styling and image paths. Its two bitmaps are transient.
 * bitmap1 is recycled when it is replaced by a different bitmap, and theOriginal is reloaded from
 * theOriginalPath through ImageUtils whenever it is requested. Saving goes the other way:
 * setTheOriginal with a path writes the bitmap through ImageUtils.saveImage and records the
 * returned path, so a path has to be set before getTheOriginal can load anything. selectIndex
 * gives each constructed element a distinct, increasing stamp.
 */
package com.seldetix.mashup.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.seldetix.mashup.utils.ImageUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 自由模式与网格模式图片的信息
 */
public class FreeImageInformation implements Serializable {

	/**
	 * Serialization leaves out the bitmaps and the context; the images are read again from
	 * theOriginalPath.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 当前的模板索引
	 */
	private int modeIndex;

	/**
	 * Index given at construction; this class only stores it.
	 */
	private int index;
	/**
	 * 位图宽
	 */
	private int bitmapWidth;

	/**
	 * 位图高
	 */
	private int bitmapHeigth;

	/**
	 * 位图
	 */
	private transient Bitmap bitmap1;

	/**
	 * 修改前的宽度
	 */
	private int beforeWidth;

	/**
	 * 修改前的高
	 */
	private int beforeHeight;

	/**
	 * 缩放后图片的宽高
	 */
	private int scalingWidth;
	private int scalingHeight;

	/**
	 * Horizontal scale factor, starting at 1 and changed only through setScaleX.
	 */
	private float scaleX = 1.f;

	/**
	 * 旋转时的角度
	 */
	private float angle = 0.f;

	/**
	 * 本来的图片
	 */
	private transient Bitmap theOriginal;
	/**
	 * 添加时间
	 */
	private long selectIndex;
	/**
	 * Static, so one counter is shared by every instance in the process, and it is not serialized.
	 */
	private static long lastSelectIndex;

	/**
	 * 这个图片是否是色块
	 */
	private boolean isColorblock;
	/**
	 * imageViw里面的坐标
	 */
	private float imageX;

	/**
	 * Paired with imageX; the constructor takes both as int and stores them as float.
	 */
	private float imageY;

	/**
	 * 这个图片是否翻转了
	 */
	private boolean isReversal;
	/**
	 * 文字
	 */
	private String text;
	/**
	 * 字体
	 */
	private String font;
	/**
	 * 颜色
	 */
	private String color;
	/**
	 * id
	 */
	private String id;
	/**
	 * 当前的图片是否是圆角的
	 */
	private boolean isRounded;

	/**
	 * Kept by reference, exactly as passed to setImageList.
	 */
	private List<Image> imageList;

	/**
	 * 当前这张图片的路径
	 */
	private String theOriginalPath;
	
	/**
	 * 这张图片的网络地址
	 */
	private String imageHttpPath;
	
	/**
	 * 这张图片的本地路径
	 */
	private String imageLocalPath;
	
	/**
	 * Used only as an argument to the ImageUtils calls; being transient, it is null after
	 * deserialization.
	 */
	private transient Context context;

	/**
	 * 图片类型
	 */
	private String type;
	

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isColorblock() {
		return isColorblock;
	}

	public void setColorblock(boolean isColorblock) {
		this.isColorblock = isColorblock;
	}

	public FreeImageInformation(Context context, Bitmap theOriginal,
			int imageX, int imageY, int angle, int index,String imageHttpPath,String imageLocalPath,boolean isColorblock,String type) {

		// 同一毫秒里建的元素也各有自己的值
		selectIndex = Math.max(System.currentTimeMillis(), lastSelectIndex + 1);
		lastSelectIndex = selectIndex;
		this.isColorblock = isColorblock;
		this.context = context;
		this.imageLocalPath = imageLocalPath;
		this.imageHttpPath = imageHttpPath;
		
		this.imageX = imageX;
		this.imageY = imageY;
		this.angle = angle;
		this.index = index;
		this.type = type;
		
	}

	/**
	 * Leaves selectIndex at 0, the bitmaps and paths null, and scaleX at 1.
	 */
	public FreeImageInformation() {
		super();
	}

	
	public String getImageLocalPath() {
		return imageLocalPath;
	}

	public void setImageLocalPath(String imageLocalPath) {
		this.imageLocalPath = imageLocalPath;
	}

	public String getImageHttpPath() {
		return imageHttpPath;
	}

	public void setImageHttpPath(String imageHttpPath) {
		this.imageHttpPath = imageHttpPath;
	}

	/**
	 * Drops both references without recycling either bitmap.
	 */
	public void clearImage() {
		bitmap1 = null;
		theOriginal = null;
	}
	public boolean isReversal() {
		return isReversal;
	}

	public void setReversal(boolean isReversal) {
		this.isReversal = isReversal;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Image> getImageList() {
		return imageList;
	}

	public void setImageList(List<Image> imageList) {
		this.imageList = imageList;
	}

	public void setTheOriginal(Bitmap theOriginal) {
		this.theOriginal = theOriginal;
	}

	public long getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(long selectIndex) {
		this.selectIndex = selectIndex;
	}
	
	public Bitmap getBitmap1() {
		return bitmap1;
	}

	/**
	 * With true the bitmap is recycled before the field is cleared; with false only the reference
	 * is dropped. A bitmap that is already recycled stays in the field.
	 */
	public void recycleBitmap1(boolean isRecycle) {
		if (bitmap1 != null && !bitmap1.isRecycled()) {
			if (isRecycle)
				bitmap1.recycle();
			bitmap1 = null;
		}
	}

	/**
	 * A previous bitmap that is different and not yet recycled is recycled here, so the caller
	 * must not keep drawing it. Passing null keeps the last bitmapWidth and bitmapHeigth.
	 */
	public void setBitmap1(Bitmap bitmap1) {

		if (this.bitmap1 != null && !this.bitmap1.isRecycled()
				&& !this.bitmap1.equals(bitmap1)) {
			this.bitmap1.recycle();
			this.bitmap1 = null;
		}

		this.bitmap1 = bitmap1;
		if (bitmap1 != null) {
			bitmapWidth = this.bitmap1.getWidth();
			bitmapHeigth = this.bitmap1.getHeight();
		}

	}

	/**
	 * Calls setTheOriginal() each time, so the field is always replaced by what
	 * ImageUtils.getImage returns for the current path.
	 */
	public Bitmap getTheOriginal() {
		
			setTheOriginal();
		
		return theOriginal;
	}

	/**
	 * 保存图片并记录保存后的路径
	 */
	public void setTheOriginal(String path, Bitmap theOriginal, Context context,
			boolean isRecycle) {
		// A null bitmap does nothing. When saveImage returns null, the previous theOriginalPath is
		// kept; the color is passed only for a color block.
		if(theOriginal != null){
		String imagePath = ImageUtils.saveImage(path, theOriginal, isColorblock ? color:null, context );
			System.out.println("新地址="+imagePath);
		if (imagePath != null) {
			setTheOriginalPath(imagePath);
			}
		}
	}
	
	/**
	 * The color goes to ImageUtils only when this element is a color block; otherwise null is
	 * passed.
	 */
	public void setTheOriginal() {
		System.out.println("地址="+getTheOriginalPath());
		theOriginal = ImageUtils.getImage(  getTheOriginalPath(),
				isColorblock ? color : null, context);
	}

	/**
	 * Only clears the reference; the bitmap itself is not recycled here.
	 */
	public void recycleTheOriginal(boolean isRecycl) {
		theOriginal = null;
		
	}

	public float getImageX() {
		return imageX;
	}

	public void setImageX(float imageX) {
		this.imageX = imageX;
	}

	public float getImageY() {
		return imageY;
	}

	public void setImageY(float imageY) {
		this.imageY = imageY;
	}

	public int getScalingWidth() {
		return scalingWidth;
	}

	/**
	 * The old value moves into beforeWidth first: setting 100 then 150 leaves beforeWidth 100, and
	 * the first call stores 0.
	 */
	public void setScalingWidth(int scalingWidth) {
		setBeforeWidth(this.scalingWidth);
		this.scalingWidth = scalingWidth;
	}

	public int getScalingHeight() {
		return scalingHeight;
	}

	/**
	 * Same order as setScalingWidth: the previous height goes into beforeHeight before the new one
	 * is stored.
	 */
	public void setScalingHeight(int scalingHeight) {
		setBeforeHeight(this.scalingHeight);
		this.scalingHeight = scalingHeight;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeigth() {
		return bitmapHeigth;
	}

	public void setBitmapHeigth(int bitmapHeigth) {
		this.bitmapHeigth = bitmapHeigth;
	}

	public int getBeforeWidth() {
		return beforeWidth;
	}

	public int getBeforeHeight() {
		return beforeHeight;
	}

	public void setBeforeWidth(int beforeWidth) {
		this.beforeWidth = beforeWidth;
	}

	public void setBeforeHeight(int beforeHeight) {
		this.beforeHeight = beforeHeight;
	}

	public int getModeIndex() {
		return modeIndex;
	}

	public void setModeIndex(int modeIndex) {
		this.modeIndex = modeIndex;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Integer coordinates for four corners, each with a plain getter and setter; nothing in this
	 * class computes them.
	 */
	private int iconXLowerRight;

	private int iconYLowerRight;

	private int iconXUpperLeft;

	private int iconYUpperLeft;

	private int iconXUpperRight;

	private int iconYUpperRight;

	private int iconXLowerLeft;

	private int iconYLowerLeft;

	public int getIconXLowerRight() {
		return iconXLowerRight;
	}

	public void setIconXLowerRight(int iconXLowerRight) {
		this.iconXLowerRight = iconXLowerRight;
	}

	public int getIconYLowerRight() {
		return iconYLowerRight;
	}

	public void setIconYLowerRight(int iconYLowerRight) {
		this.iconYLowerRight = iconYLowerRight;
	}

	public int getIconXUpperLeft() {
		return iconXUpperLeft;
	}

	public void setIconXUpperLeft(int iconXUpperLeft) {
		this.iconXUpperLeft = iconXUpperLeft;
	}

	public int getIconYUpperLeft() {
		return iconYUpperLeft;
	}

	public void setIconYUpperLeft(int iconYUpperLeft) {
		this.iconYUpperLeft = iconYUpperLeft;
	}

	public int getIconXUpperRight() {
		return iconXUpperRight;
	}

	public void setIconXUpperRight(int iconXUpperRight) {
		this.iconXUpperRight = iconXUpperRight;
	}

	public int getIconYUpperRight() {
		return iconYUpperRight;
	}

	public void setIconYUpperRight(int iconYUpperRight) {
		this.iconYUpperRight = iconYUpperRight;
	}

	public int getIconXLowerLeft() {
		return iconXLowerLeft;
	}

	public void setIconXLowerLeft(int iconXLowerLeft) {
		this.iconXLowerLeft = iconXLowerLeft;
	}

	public int getIconYLowerLeft() {
		return iconYLowerLeft;
	}

	public void setIconYLowerLeft(int iconYLowerLeft) {
		this.iconYLowerLeft = iconYLowerLeft;
	}

	public boolean isRounded() {
		return isRounded;
	}

	public void setRounded(boolean isRounded) {
		this.isRounded = isRounded;
	}

	public String getTheOriginalPath() {
		return theOriginalPath;
	}

	public void setTheOriginalPath(String theOriginalPath) {
		this.theOriginalPath = theOriginalPath;
	}
}
