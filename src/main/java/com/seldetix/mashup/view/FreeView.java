/*
 * Holds an ordered stack of FreeImageInformation elements, draws each element's prepared bitmap at
 * its stored position, and lets the user select, drag, pinch-scale and rotate them by touch.
 * Elements enter through the addImageViewShow overloads, which scale, flip and rotate a source
 * bitmap, compute its four corner points through BitmapDealWith.iconLocation, append the element
 * and report the selection. The field selectIndex (0 meaning no selection) is shared state that
 * the lookup methods match against each element's getSelectIndex. Committed changes call
 * setSaveData, which saves the draft and pushes a bitmap-free copy into history at currentIndex;
 * previous and next walk that history and rebuild the list through copyImage. A touch runs
 * ACTION_DOWN, optional ACTION_POINTER_DOWN, ACTION_MOVE and ACTION_UP, with imageInformation
 * holding the touched element between these events.
 */
package com.seldetix.mashup.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.seldetix.mashup.CreationActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.adaptive.AdaptiveUtil;
import com.seldetix.mashup.bean.BitmapUtil;
import com.seldetix.mashup.bean.DraftDetails;
import com.seldetix.mashup.bean.FreeImageInformation;
import com.seldetix.mashup.bean.Image;
import com.seldetix.mashup.http.Urls;
import com.seldetix.mashup.utils.BitmapDealWith;
import com.seldetix.mashup.utils.ImageUtils;
import com.seldetix.mashup.utils.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;

public class FreeView extends View {

	/**
	 * Set at ACTION_DOWN when nothing was selected and the element came from the hit test; a
	 * second finger then does not enter ZOOM, so that element can only be dragged.
	 */
	private boolean isOnlyMove;

	/**
	 * Undo and redo snapshots, each built by cloneList; currentIndex points at the entry that
	 * matches what is shown.
	 */
	private List<ArrayList<FreeImageInformation>> history = new ArrayList<ArrayList<FreeImageInformation>>();

	/**
	 * Drawing order: index 0 is drawn first and sits at the bottom, the last entry is drawn on
	 * top; chooseImage searches from the end so the top-most element wins, and onAndDown swaps
	 * neighbours to restack.
	 */
	public ArrayList<FreeImageInformation> imageInformationList = new ArrayList<FreeImageInformation>();

	/**
	 * Hosting activity; it receives the undo/redo button state from showBtn and the selection
	 * state from setSelect.
	 */
	private CreationActivity context;

	/**
	 * Element being manipulated by the current gesture; set at ACTION_DOWN and cleared at
	 * ACTION_UP or on focus loss, so it is null between gestures.
	 */
	private FreeImageInformation imageInformation;
	/**
	 * Position in history of the state currently shown; showBtn, previous and next compare it with
	 * history.size().
	 */
	private int currentIndex;

	/**
	 * The getSelectIndex value of the selected element, or 0 when nothing is selected; with 0,
	 * onDraw shows every element at full opacity and no outline.
	 */
	public long selectIndex;

	/**
	 * True only while the flip animation of reversalImage plays; onDraw then skips the selected
	 * element so just the animated overlay is visible.
	 */
	private boolean isNotShowSelect;

	/**
	 * Sizes given at construction; width is passed on as the size argument when copyImage rebuilds
	 * a snapshot.
	 */
	private int width, height;

	/**
	 * Faded out and hidden when a touch starts, made visible again at ACTION_UP or when the window
	 * loses focus.
	 */
	private View imageListView;

	/**
	 * Shown by onDraw when the list is empty and hidden otherwise.
	 */
	private View prompt_ll;

	/**
	 * Values 0 to 2 are the states held in mode; 3 and 4 are the flag passed to setScale.
	 */
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private final int BIGGER = 3;
	private final int SMALLER = 4;
	private final int ROTATION = 5;

	private int mode = NONE;

	/**
	 * Finger spacing now and at the last applied ZOOM step; their difference decides whether the
	 * element grows or shrinks.
	 */
	private float afterLength;
	private float beforeLength;
	/**
	 * Step fraction for setScale; each step changes width and height by 2 * 0.04, that is 8
	 * percent.
	 */
	private float scale = 0.04f;
	private float angle;
	/**
	 * Finger-line angle from calculateAngle at the last applied step; the difference to the
	 * current angle is added to the element's angle, so rotation accumulates step by step.
	 */
	private float downAngle;
	/**
	 * Touch-down point; moving more than 50 px from it on either axis turns the gesture from a
	 * click into an edit.
	 */
	private int downX;
	private int downY;

	/**
	 * Offset from the finger to the element's top-left at touch down, so the element keeps its
	 * grab point while dragged.
	 */
	private int start_x;
	private int start_y;

	/**
	 * Offsets from the finger to the four corner points (lower right, upper left, upper right,
	 * lower left in that order of suffixes), so a drag moves the corners without recomputing them.
	 */
	private int rect_x;
	private int rect_y;
	private int rect_x2;
	private int rect_y2;
	private int rect_x3;
	private int rect_y3;
	private int rect_x4;
	private int rect_y4;
	private Bitmap mBitmap;
	/**
	 * Last point at which a drag step was applied; the next step needs more than 4 px on both axes
	 * from it.
	 */
	private int beforeX;
	private int beforeY;
	/**
	 * Rotation matrix shared by imageTurn, the ZOOM branch and getRoundedCornerBitmap; each sets
	 * it with setRotate, replacing the previous rotation.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Ratio of the target scaling width to the source width during ZOOM; ScaleListener also
	 * multiplies it.
	 */
	private float scaleX2 = 1.0f;

	/**
	 * The list argument is stored as the reference itself, so this view edits the caller's list;
	 * the static bitmapList is replaced by each new instance.
	 */
	public FreeView(CreationActivity context,
			ArrayList<FreeImageInformation> imageInformationList, int width,
			int height, View imageListView, View prompt_ll) {
		super(context);
		bitmapList = new ArrayList<BitmapUtil>();
		this.imageInformationList = imageInformationList;
		this.prompt_ll = prompt_ll;
		this.context = context;
		this.width = width;
		this.height = height;
		this.imageListView = imageListView;
		framePaint = new Paint();
		// framePaint draws the 1 px outline around the selected element in onDraw.
		int color = getResources().getColor(R.color.draw_element_frame_color);
		framePaint.setColor(color);
		// 抗锯齿
		framePaint.setAntiAlias(true);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(1.0f);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	private Paint framePaint;
	private float xBefore = 0;
	private float yBefore = 0;
	/**
	 * Time of the last applied ZOOM step; moves within 50 ms of it are skipped, and
	 * ACTION_POINTER_DOWN resets it to 0 so the first move applies.
	 */
	private long beforeTime = 0;

	/**
	 * Static, so all instances share it, and each constructor replaces it with a new empty list.
	 */
	public static List<BitmapUtil> bitmapList;

	public List<BitmapUtil> getBitmapList() {
		return bitmapList;
	}

	public void setBitmapList(List<BitmapUtil> bitmapList) {
		FreeView.bitmapList = bitmapList;
	}

	public View getImageListView() {
		return imageListView;
	}

	public void setImageListView(View imageListView) {
		this.imageListView = imageListView;
	}

	/**
	 * Losing focus mid-gesture means ACTION_UP may never arrive, so this ends the gesture as
	 * ACTION_UP would: restores the list view, releases the loaded original and clears mode, but
	 * records no history step.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			if (imageListView != null) {
				imageListView.setVisibility(View.VISIBLE);
			}
			if (imageInformation != null) {
				imageInformation.recycleTheOriginal(true);
			}
			imageInformation = null;
			mode = NONE;
		}
	}

	/**
	 * 添加图片
	 * 
	 * @param mBitmap1
	 */
	public void addImage(FreeImageInformation mBitmap1) {
		imageInformationList.add(mBitmap1);
		postInvalidate();
	}

	/**
	 * Builds each element's on-screen rectangle from its position and displayed bitmap size, lets
	 * AdaptiveUtil lay them out inside this view's bounds, then rebuilds each bitmap to its new
	 * rectangle at the same angle.
	 */
	public void adaptive() {
		// 输入
		List<Rect> beforeRects = new ArrayList<Rect>();
		// 输出
		List<Rect> afterRects = new ArrayList<Rect>();
		for (FreeImageInformation data : imageInformationList) {
			// The displayed bitmap is already rotated, so for a rotated element this is its
			// axis-aligned bounding box.
			Rect rect = new Rect((int) data.getImageX(), (int) data.getImageY(),
					(int) data.getImageX() + data.getBitmap1().getWidth(),
					(int) data.getImageY() + data.getBitmap1().getHeight());
			beforeRects.add(rect);
		}

		// 输入
		Rect inputAREA = new Rect(0, 0, getWidth(), getHeight());

		AdaptiveUtil.adaptive(beforeRects, afterRects, inputAREA);

		// afterRects is read by position, so its entry i must belong to element i of
		// imageInformationList.
		for (int i = 0; i < afterRects.size(); i++) {
			final FreeImageInformation data = imageInformationList.get(i);
			Rect rect = afterRects.get(i);
			Rect beforeRect = beforeRects.get(i);

			data.setImageX(rect.left);
			data.setImageY(rect.top);

			// Width of the new rectangle over the old; with 200 px shrunk to 100 px the ratio is
			// 0.5, so a scaleX of 0.8 becomes 0.4.
			float ratio = (float) (rect.right - rect.left)
					/ (float) (beforeRect.right - beforeRect.left);

			float scaleX = data.getScaleX() * ratio;
			float angle = data.getAngle();

			// The original is loaded once, and a mirrored image is flipped before scaling as in
			// the other rebuilds.
			Bitmap source = data.getTheOriginal();
			if (data.isReversal()) {
				source = BitmapDealWith.imageTurn(source, true);
			}
			Bitmap bitmap = Bitmap.createScaledBitmap(source,
					(int) (source.getWidth() * scaleX),
					(int) (source.getHeight() * scaleX), true);
			// Only the scaled and rotated copy is kept; setTheOriginal() is called again before
			// the original is next used, as in imageTurn and the ZOOM branch.
			data.recycleTheOriginal(true);
			Matrix matrix = new Matrix();
			// The identity scale leaves the bitmap size alone; only the rotation takes effect.
			matrix.postScale(1, 1);
			matrix.postRotate(angle);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			data.setScaleX(scaleX);
			data.setBitmap1(rotated);
			// Scaling width and height are the unrotated scaled size, which setScale, imageTurn
			// and the ZOOM branch resize from.
			data.setScalingWidth(bitmap.getWidth());
			data.setScalingHeight(bitmap.getHeight());
			// The eight values come in the order lower right, upper left, upper right, lower left,
			// x before y in each pair.
			int[] iconLocation = BitmapDealWith.iconLocation(angle, rect.left,
					rect.top, rotated, bitmap);
			data.setIconXLowerRight(iconLocation[0]);
			data.setIconYLowerRight(iconLocation[1]);
			data.setIconXUpperLeft(iconLocation[2]);
			data.setIconYUpperLeft(iconLocation[3]);
			data.setIconXUpperRight(iconLocation[4]);
			data.setIconYUpperRight(iconLocation[5]);
			data.setIconXLowerLeft(iconLocation[6]);
			data.setIconYLowerLeft(iconLocation[7]);
			data.setAngle(angle);
		}
		postInvalidate();
	}

	/**
	 * 选中效果
	 * 
	 * @param path
	 *            图片路径
	 */
	public void addImageViewShow(final String path, String id,
			List<Image> imageList, Bitmap original, String text, String font,
			String color, int width, boolean reversal, String http,
			String localPath, boolean isColorblock, String type) {
		FreeImageInformation imageInformation = new FreeImageInformation(
				getContext(), null, 0, 0, 0, 0, http, localPath, isColorblock,
				type);
		long pathLong = 0;
		// An ordinary file path throws here and leaves pathLong at 0; only a path that parses to a
		// non-zero number skips file decoding.
		try {
			pathLong = Long.valueOf(path);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (original == null && pathLong == 0) {
			original = BitmapFactory.decodeFile(path);
		}
		if (original != null) {
			imageInformation.setTheOriginal(localPath, original, context, false);
			imageInformation.setTheOriginal();
		} else {
			ImageUtils.addUser(path);
			imageInformation.setTheOriginalPath(path);
		}

		imageInformation.setReversal(reversal);
		imageInformation.setText(text);
		imageInformation.setFont(font);
		imageInformation.setColor(color);
		imageInformation.setId(id);
		imageInformation.setImageList(imageList);

		imageInformation.setRounded(false);

		/** 原图 **/

		Bitmap source = imageInformation.getTheOriginal();
		if (imageInformation.isReversal()) {
			source = BitmapDealWith.imageTurn(source, true);
		}
		// The smaller factor wins, so the longer side becomes width / 2: with width 600 and a
		// 400x200 source, scaleX 0.75 and scaleY 1.5 keep 0.75 (300x150); with 200x400, scaleY
		// 0.75 replaces scaleX (150x300).
		float scaleX = (width / 2.0f) / source.getWidth();
		float scaleY = (width / 2.0f) / source.getHeight();
		System.out.println(scaleX + "==" + scaleY);
		if (scaleY < scaleX) {
			// The expression reduces to scaleY, since the source width cancels.
			scaleX = scaleY * source.getWidth() / source
					.getWidth();
		}
		float angle = 0;
		Bitmap bitmap = Bitmap.createScaledBitmap(source,
				(int) (source.getWidth() * scaleX),
				(int) (source.getHeight() * scaleX), true);
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
		matrix.postRotate(angle);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// 设置起始位置
		int x = (getWidth() - rotated.getWidth()) / 2;
		int y = (getHeight() - rotated.getHeight()) / 2;

		imageInformation.setBitmap1(rotated);
		imageInformation.setScaleX(scaleX);
		imageInformation.setImageX(x);
		imageInformation.setImageY(y);

		imageInformation.setScalingWidth(bitmap.getWidth());
		imageInformation.setScalingHeight(bitmap.getHeight());
		int[] iconLocation = BitmapDealWith.iconLocation(angle, x, y, rotated,
				bitmap);
		imageInformation.setIconXLowerRight(iconLocation[0]);
		imageInformation.setIconYLowerRight(iconLocation[1]);
		imageInformation.setIconXUpperLeft(iconLocation[2]);
		imageInformation.setIconYUpperLeft(iconLocation[3]);
		imageInformation.setIconXUpperRight(iconLocation[4]);
		imageInformation.setIconYUpperRight(iconLocation[5]);
		imageInformation.setIconXLowerLeft(iconLocation[6]);
		imageInformation.setIconYLowerLeft(iconLocation[7]);
		imageInformation.setAngle(angle);

		imageInformation.recycleTheOriginal(true);

		imageInformation.setRounded(false);

		// Taking the new element's select index makes it the selection before setSelect reports it
		// to the activity.
		selectIndex = imageInformation.getSelectIndex();
		addImage(imageInformation);
		setSelect(imageInformation.getId());

		ImageUtils.saveDraftLocal(getContext(), imageInformationList);

	}

	/**
	 * 选中效果
	 * 
	 * @param path
	 *            图片路径
	 */
	public void addImageViewShow(final String path, String id,
			List<Image> imageList, Bitmap original, String text, String font,
			String color, int width, FreeImageInformation saved,
			boolean isShow, boolean reversal, String http, String localPath,
			boolean isColorblock, String type) {
		FreeImageInformation imageInformation = new FreeImageInformation(
				getContext(), null, 0, 0, 0, 0, http, localPath, isColorblock,
				type);
		// time1 only feeds the elapsed-time print below.
		long time1 = System.currentTimeMillis();
		long pathLong = 0;
		try {
			pathLong = Long.valueOf(path);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (original == null && pathLong == 0) {
			original = BitmapFactory.decodeFile(path);
		}

		if (original != null) {
			imageInformation.setTheOriginal(localPath, original, context, false);
			imageInformation.setTheOriginal();
		} else {
			ImageUtils.addUser(path);
			imageInformation.setTheOriginalPath(path);
		}
		System.out.println("11="+(System.currentTimeMillis()-time1));
		imageInformation.setReversal(reversal);
		imageInformation.setText(text);
		imageInformation.setFont(font);
		imageInformation.setColor(color);
		imageInformation.setId(id);
		imageInformation.setImageList(imageList);

		imageInformation.setRounded(false);

		/** 原图 **/

		Bitmap source = imageInformation.getTheOriginal();
		if (imageInformation.isReversal()) {
			source = BitmapDealWith.imageTurn(source, true);
		}

		float scaleX = saved.getScaleX();
		float angle = saved.getAngle();
		Bitmap bitmap = Bitmap.createScaledBitmap(source,
				(int) (source.getWidth() * scaleX),
				(int) (source.getHeight() * scaleX), true);
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
		matrix.postRotate(angle);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		// 设置起始位置
		int x = (int) saved.getImageX();
		int y = (int) saved.getImageY();

		imageInformation.setBitmap1(rotated);
		imageInformation.setScaleX(scaleX);
		imageInformation.setImageX(x);
		imageInformation.setImageY(y);

		imageInformation.setScalingWidth(bitmap.getWidth());
		imageInformation.setScalingHeight(bitmap.getHeight());

		int[] iconLocation = BitmapDealWith.iconLocation(angle, x, y, rotated,
				bitmap);
		imageInformation.setIconXLowerRight(iconLocation[0]);
		imageInformation.setIconYLowerRight(iconLocation[1]);
		imageInformation.setIconXUpperLeft(iconLocation[2]);
		imageInformation.setIconYUpperLeft(iconLocation[3]);
		imageInformation.setIconXUpperRight(iconLocation[4]);
		imageInformation.setIconYUpperRight(iconLocation[5]);
		imageInformation.setIconXLowerLeft(iconLocation[6]);
		imageInformation.setIconYLowerLeft(iconLocation[7]);
		imageInformation.setAngle(angle);

		imageInformation.recycleTheOriginal(true);

		imageInformation.setRounded(false);

		addImage(imageInformation);
		setSelect(imageInformation.getId());

		ImageUtils.saveDraftLocal(getContext(), imageInformationList);

	}

	/**
	 * False for an empty list as well as a null one.
	 */
	public boolean isHasElement() {
		return imageInformationList != null && !imageInformationList.isEmpty();
	}

	/**
	 * Resets the list, selection and history; the empty state is saved as the draft but not pushed
	 * as a history step, so history stays empty.
	 */
	public void clear() {
		imageInformationList.clear();
		selectIndex = 0;
		currentIndex = 0;
		history.clear();
		ImageUtils.saveDraftLocal(getContext(), imageInformationList);
		postInvalidate();
	}

	/**
	 * 添加草稿模板到界面
	 */
	public void addDraft(List<DraftDetails> list, boolean isHome) {
		clear();
		setSaveData();
		for (DraftDetails data : list) {
			addImageViewShow(data, isHome);
		}
		setSaveData();
	}

	/**
	 * Loads one draft element from its local file; positions are stored as fractions of the screen
	 * width and the scale relative to Urls.IMAGE_WIDTH.
	 */
	public void addImageViewShow(DraftDetails data, boolean isHome) {
		FreeImageInformation imageInformation = new FreeImageInformation(
				getContext(), null, 0, 0, 0, 0, data.getImagePath(),
				data.getImageLocalPath(), data.isColorblock(), data.getType());
		Bitmap original = BitmapFactory
				.decodeFile(data.getImageLocalPath());
		System.out.println(data.getImageLocalPath() + "==" + original);
		// An element whose downloaded file is gone or cannot be read has no image to show and is
		// left out; the rest of the draft still loads.
		if (original == null) {
			return;
		}
		imageInformation.setTheOriginal(data.getImageLocalPath(), original,
				isHome ? context : null, false);
		imageInformation.setTheOriginal();

		imageInformation.setReversal(data.isReversal());
		imageInformation.setText(data.getText());
		imageInformation.setFont(data.getTextFont());
		imageInformation.setColor(data.getTextColor());
		imageInformation.setId(data.getId());
		imageInformation.setImageList(data.getImageList());

		imageInformation.setRounded(false);

		/** 原图 **/

		Bitmap source = imageInformation.getTheOriginal();
		if (imageInformation.isReversal()) {
			source = BitmapDealWith.imageTurn(source, true);
		}
		Display mDisplay = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay();
		// Both x and y are multiplied by the display width: a stored x of 0.25 on a 720 px wide
		// screen gives 180 px; a screen twice Urls.IMAGE_WIDTH doubles the stored scale.
		int w = mDisplay.getWidth();
		float scaleX = data.getScale() * w / Urls.IMAGE_WIDTH;
		float angle = data.getAngle();
		Bitmap bitmap = Bitmap.createScaledBitmap(source,
				(int) (source.getWidth() * scaleX),
				(int) (source.getHeight() * scaleX), true);
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
		matrix.postRotate(angle);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// 设置起始位置
		int x = (int) (data.getX() * w);
		int y = (int) (data.getY() * w);

		imageInformation.setBitmap1(rotated);
		imageInformation.setScaleX(scaleX);
		imageInformation.setImageX(x);
		imageInformation.setImageY(y);

		imageInformation.setScalingWidth(bitmap.getWidth());
		imageInformation.setScalingHeight(bitmap.getHeight());
		// 四个点的x,y坐标
		int[] iconLocation = BitmapDealWith.iconLocation(angle, x, y, rotated,
				bitmap);
		imageInformation.setIconXLowerRight(iconLocation[0]);
		imageInformation.setIconYLowerRight(iconLocation[1]);
		imageInformation.setIconXUpperLeft(iconLocation[2]);
		imageInformation.setIconYUpperLeft(iconLocation[3]);
		imageInformation.setIconXUpperRight(iconLocation[4]);
		imageInformation.setIconYUpperRight(iconLocation[5]);
		imageInformation.setIconXLowerLeft(iconLocation[6]);
		imageInformation.setIconYLowerLeft(iconLocation[7]);
		imageInformation.setAngle(angle);

		imageInformation.recycleTheOriginal(true);

		imageInformation.setRounded(false);

		// setSelect reports whatever selectIndex currently is; this method does not change it.
		addImage(imageInformation);
		setSelect(imageInformation.getId());
	}

	/**
	 * Duplicates the selected image at default size and centred, then records an undo step.
	 */
	public void copyImage(int width) {
		// Only the first match is copied; passing a null bitmap makes addImageViewShow decode the
		// copy from getTheOriginalPath, and that copy becomes the selection.
		for (int i = 0; i < imageInformationList.size(); i++) {
			if (imageInformationList.get(i).getSelectIndex() == selectIndex) {
				addImageViewShow(imageInformationList.get(i)
						.getTheOriginalPath(), imageInformationList.get(i)
						.getId(), imageInformationList.get(i).getImageList(),
						null, imageInformationList.get(i).getText(),
						imageInformationList.get(i).getFont(),
						imageInformationList.get(i).getColor(), width,
						imageInformationList.get(i).isReversal(),
						imageInformationList.get(i).getImageHttpPath(),
						imageInformationList.get(i).getImageLocalPath(),
						imageInformationList.get(i).isColorblock(),
						imageInformationList.get(i).getType());
				break;
			}
		}
		// Runs even when nothing was selected, so a history step is always recorded.
		setSaveData();
	}

	/**
	 * Text of the selected element, or "" when nothing is selected.
	 */
	public String getText() {
		for (int i = 0; i < imageInformationList.size(); i++) {
			System.out.println(imageInformationList.get(i).getText() + "===");
			if (imageInformationList.get(i).getSelectIndex() == selectIndex) {
				return imageInformationList.get(i).getText();
			}
		}
		return "";
	}

	/**
	 * False when nothing is selected.
	 */
	public boolean isColorblock() {
		for (int i = 0; i < imageInformationList.size(); i++) {
			if (imageInformationList.get(i).getSelectIndex() == selectIndex) {
				return imageInformationList.get(i).isColorblock();
			}
		}
		return false;
	}

	/**
	 * Type of the selected element, or "" when nothing is selected.
	 */
	public String getType() {
		for (int i = 0; i < imageInformationList.size(); i++) {
			if (imageInformationList.get(i).getSelectIndex() == selectIndex) {
				return imageInformationList.get(i).getType();
			}
		}
		return "";
	}

	/**
	 * Each call records a history step before searching; returns {id, type} of the selected
	 * element, or null after a second step when nothing is selected.
	 */
	public String[] getCopyId() {
		setSaveData();
		for (int i = 0; i < imageInformationList.size(); i++) {
			if (imageInformationList.get(i).getSelectIndex() == selectIndex) {
				String[] s = new String[2];
				s[0] = imageInformationList.get(i).getId();
				s[1] = imageInformationList.get(i).getType();
				return s;
			}
		}
		setSaveData();
		return null;
	}

	/**
	 * Like getCopyId, but the second value is the element's http path.
	 */
	public String[] getCopyColorblock() {
		setSaveData();
		for (int i = 0; i < imageInformationList.size(); i++) {
			if (imageInformationList.get(i).getSelectIndex() == selectIndex) {
				String[] s = new String[2];
				s[0] = imageInformationList.get(i).getId();
				s[1] = imageInformationList.get(i).getImageHttpPath();
				return s;
			}
		}
		setSaveData();
		return null;
	}

	/**
	 * Replaces the whole list with new images built from the given snapshot. saveStep false is used
	 * by undo and redo so the history is not changed while it is being walked.
	 */
	public void copyImage(ArrayList<FreeImageInformation> selectedImageList,
			boolean saveStep) {
		// Clearing first means the result holds only the rebuilt elements, in snapshot order, so
		// stacking order is restored too.
		imageInformationList.clear();
		// The rebuilt images get new ids, so the old selection is dropped.
		selectIndex = 0;
		setSelect(null);
		for (int i = 0; i < selectedImageList.size(); i++) {
			System.out.println("循环添加=" + i);
			boolean isShow = true;
			// When a snapshot entry has no bitmap this is null, and addImageViewShow decodes the
			// image from the entry's local path.
			Bitmap original = selectedImageList.get(i).getTheOriginal();
			System.out
					.println("==" + selectedImageList.get(i).getImageLocalPath());
			addImageViewShow(
					selectedImageList.get(i).getImageLocalPath(),
					selectedImageList.get(i).getId(),
					selectedImageList.get(i).getImageList(), original,
					selectedImageList.get(i).getText(),
					selectedImageList.get(i).getFont(),
					selectedImageList.get(i).getColor(), width,
					selectedImageList.get(i), isShow,
					selectedImageList.get(i).isReversal(), selectedImageList
							.get(i).getImageHttpPath(), selectedImageList
							.get(i).getImageLocalPath(), selectedImageList
							.get(i).isColorblock(), selectedImageList.get(i)
							.getType());

		}
		if (saveStep) {
			setSaveData();
		}
	}

	/**
	 * A selection is required, since the selected element is dereferenced right away; the stored
	 * image file is removed through ImageUtils before the element leaves the list.
	 */
	public void deleteImage() {
		FreeImageInformation selectImage = getSelectImage();
		ImageUtils.removeImage(selectImage.getTheOriginalPath());

		imageInformationList.remove(selectImage);
		selectIndex = 0;
		// selectIndex is already 0, so the activity is told that nothing is selected.
		setSelect(selectImage.getId());
		setSaveData();
		ImageUtils.saveDraftLocal(getContext(), imageInformationList);
		postInvalidate();
	}

	/**
	 * isOn moves the selected element one place toward index 0 (drawn lower), otherwise one place
	 * toward the end (drawn higher): with [A, B, C] and B selected, isOn gives [B, A, C] and the
	 * other gives [A, C, B]; at either end nothing changes and no history step is recorded.
	 */
	public void onAndDown(boolean isOn) {
		// This local shadows the field and holds the list position, -1 when no element matches.
		int selectIndex = -1;
		for (int i = 0; i < imageInformationList.size(); i++) {
			if (imageInformationList.get(i).getSelectIndex() == this.selectIndex) {
				selectIndex = i;
			}
		}
		if (selectIndex > 0 && isOn) {
			FreeImageInformation image = imageInformationList.get(selectIndex);
			FreeImageInformation image2 = imageInformationList
					.get(selectIndex - 1);
			imageInformationList.set(selectIndex, image2);
			imageInformationList.set(selectIndex - 1, image);
		} else if (selectIndex >= 0
				&& selectIndex < imageInformationList.size() - 1 && !isOn) {
			FreeImageInformation image = imageInformationList.get(selectIndex);
			FreeImageInformation image2 = imageInformationList
					.get(selectIndex + 1);
			imageInformationList.set(selectIndex, image2);
			imageInformationList.set(selectIndex + 1, image);
		}
		postInvalidate();
	}

	/**
	 * The selected element, or null when none matches selectIndex.
	 */
	public FreeImageInformation getSelectImage() {
		for (int i = 0; i < imageInformationList.size(); i++) {
			if (imageInformationList.get(i).getSelectIndex() == selectIndex) {
				return imageInformationList.get(i);
			}
		}
		return null;
	}

	/**
	 * List position of the selected element, or -1.
	 */
	public int selectIndex() {
		for (int i = 0; i < imageInformationList.size(); i++) {
			if (imageInformationList.get(i).getSelectIndex() == selectIndex) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Flips the selected element in place, then plays a 200 ms 3D turn on a temporary ImageView
	 * laid over it; isNotShowSelect hides the real element until the animation ends and the
	 * overlay is removed.
	 */
	public void reversalImage(final AbsoluteLayout layout) {
		for (int i = 0; i < imageInformationList.size(); i++) {
			if (imageInformationList.get(i).getSelectIndex() == selectIndex) {
				isNotShowSelect = true;
				// Read before imageTurn, which re-centres the element, so the overlay starts at
				// the old top-left.
				int x = (int) imageInformationList.get(i).getImageX();
				int y = (int) imageInformationList.get(i).getImageY();
				System.out.println(x + "==" + y);
				imageTurn(i, null, null, null, null, null);

				final ImageView iv = new ImageView(getContext());
				Bitmap bitmap = imageInformationList.get(i).getBitmap1();
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
				iv.setLayoutParams(params);
				iv.setImageBitmap(bitmap);
				layout.addView(iv);

				final Rotate3dAnimation rotation = new Rotate3dAnimation(180f,
						0.5f, bitmap.getWidth() / 2, bitmap.getHeight() / 2,
						0.0f, false);
				rotation.setDuration(200);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());
				iv.startAnimation(rotation);
				rotation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						layout.removeView(iv);
						isNotShowSelect = false;
						postInvalidate();
					}
				});
			}
		}
	}

	/**
	 * With path null this toggles the mirror flag and rebuilds the bitmap from the original; with
	 * a path it swaps in the image decoded from that file, removes the old stored image and clears
	 * the flag. Text, font, colour and http path change only when non-empty. The result keeps the
	 * current size and angle, becomes the selection and is recorded as a history step.
	 */
	public void imageTurn(int index, String path, String text, String font,
			String color, String http) {
		float angle = imageInformationList.get(index).getAngle();
		imageInformationList.get(index).setTheOriginal();
		imageInformationList.get(index).setReversal(
				!imageInformationList.get(index).isReversal());
		if (!TextUtils.isEmpty(http)) {
			imageInformationList.get(index).setImageHttpPath(http);
		}
		Bitmap img;
		if (path == null) {
			if (imageInformationList.get(index).isReversal()) {
				img = BitmapDealWith.imageTurn(imageInformationList.get(index)
						.getTheOriginal(), true);
			} else {
				img = imageInformationList.get(index).getTheOriginal();
			}
		} else {
			// A replacement image always starts unmirrored, overriding the toggle above.
			imageInformationList.get(index).setReversal(false);
			ImageUtils.removeImage(imageInformationList.get(index)
					.getTheOriginalPath());
			img = BitmapFactory.decodeFile(path);
			imageInformationList.get(index).setTheOriginal(path, img, context,
					false);
		}

		if (!TextUtils.isEmpty(text)) {
			imageInformationList.get(index).setText(text);
		}
		if (!TextUtils.isEmpty(font)) {
			imageInformationList.get(index).setFont(font);
		}
		if (!TextUtils.isEmpty(color)) {
			imageInformationList.get(index).setColor(color);
		}
		imageInformationList.get(index).setTheOriginal();
		matrix.setRotate(angle);
		// Keeps the on-screen size: a scaling width of 300 with a 600 px wide image gives 0.5, so
		// the new bitmap is again 300 px wide.
		float scaleX = (float) imageInformationList.get(index)
				.getScalingWidth() / (float) img.getWidth();
		img = Bitmap.createScaledBitmap(img,
				(int) (img.getWidth() * scaleX),
				(int) (img.getHeight() * scaleX), true).copy(
				Bitmap.Config.ARGB_4444, true);
		Bitmap rotationZoomBitmap = Bitmap.createBitmap(img, 0, 0,
				img.getWidth(), img.getHeight(), matrix, true);
		imageInformationList.get(index).recycleTheOriginal(true);
		int tempX = (int) imageInformationList.get(index).getImageX();
		int tempY = (int) imageInformationList.get(index).getImageY();
		// Shifting by half the size change keeps the centre fixed: an old width of 320 and a new
		// one of 300 move x right by 10.
		imageInformationList.get(index).setImageX(
				tempX
						+ (imageInformationList.get(index).getBitmap1()
								.getWidth() - rotationZoomBitmap.getWidth()) / 2);
		imageInformationList.get(index).setImageY(
				tempY
						+ (imageInformationList.get(index).getBitmap1()
								.getHeight() - rotationZoomBitmap.getHeight()) / 2);
		int[] iconLocation = BitmapDealWith.iconLocation(angle, (int) imageInformationList.get(index).getImageX(), (int) imageInformationList.get(index).getImageY(), rotationZoomBitmap, img);
		imageInformationList.get(index).setIconXLowerRight(iconLocation[0]);
		imageInformationList.get(index).setIconYLowerRight(iconLocation[1]);
		imageInformationList.get(index).setIconXUpperLeft(iconLocation[2]);
		imageInformationList.get(index).setIconYUpperLeft(iconLocation[3]);
		imageInformationList.get(index).setIconXUpperRight(iconLocation[4]);
		imageInformationList.get(index).setIconYUpperRight(iconLocation[5]);
		imageInformationList.get(index).setIconXLowerLeft(iconLocation[6]);
		imageInformationList.get(index).setIconYLowerLeft(iconLocation[7]);

		imageInformationList.get(index).setBitmap1(rotationZoomBitmap);
		selectIndex = imageInformationList.get(index).getSelectIndex();

		postInvalidate();
		setSaveData();
	}

	/**
	 * Removes the top-most element; on an empty list remove(-1) throws, so the list must not be
	 * empty.
	 */
	public void removeBitmap() {
		int index = imageInformationList.size() - 1;
		imageInformationList.remove(index);
		postInvalidate();
	}

	/**
	 * Unlike the overload above, no redraw is requested.
	 */
	public void removeBitmap(int index) {
		imageInformationList.remove(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAlpha(150);
		paint.setAntiAlias(true);
		if (imageInformationList != null && !imageInformationList.isEmpty()) {
			prompt_ll.setVisibility(View.GONE);
			for (int i = 0; i < imageInformationList.size(); i++) {
				Bitmap mBitmap = imageInformationList.get(i).getBitmap1();
				float posX = imageInformationList.get(i).getImageX();
				float posY = imageInformationList.get(i).getImageY();
				if (mBitmap != null && !mBitmap.isRecycled()) {
					int x1 = imageInformationList.get(i).getIconXUpperLeft();
					int y1 = imageInformationList.get(i).getIconYUpperLeft();
					int x2 = imageInformationList.get(i).getIconXUpperRight();
					int y2 = imageInformationList.get(i).getIconYUpperRight();
					int x3 = imageInformationList.get(i).getIconXLowerLeft();
					int y3 = imageInformationList.get(i).getIconYLowerLeft();

					// No selection: every element is drawn fully opaque.
					if (selectIndex == 0) {
						paint.setAlpha(255);
						canvas.drawBitmap(mBitmap, posX, posY, paint);
					} else {
						if (imageInformationList.get(i).getSelectIndex() == selectIndex) {
							paint.setAlpha(255);

							// The outline runs upper left, upper right, lower right, lower left
							// and closes, tracing the rotated box without crossing itself.
							Path path = new Path();
							path.moveTo(x1, y1);
							path.lineTo(x2, y2);
							int x4 = imageInformationList.get(i)
									.getIconXLowerRight();
							int y4 = imageInformationList.get(i)
									.getIconYLowerRight();
							path.lineTo(x4, y4);
							path.lineTo(x3, y3);
							path.close();

							if (!isNotShowSelect) {
								canvas.drawBitmap(mBitmap, posX, posY, paint);
								canvas.drawPath(path, framePaint);
							}
						} else {
							// Unselected elements are drawn at alpha 100 so the selected one
							// stands out.
							paint.setAlpha(100);
							canvas.drawBitmap(mBitmap, posX, posY, paint);
						}
					}
				}
			}
		} else {
			prompt_ll.setVisibility(View.VISIBLE);
		}

		showBtn();
	}

	/**
	 * 1 when a step exists in that direction, 0 otherwise: with 3 entries and currentIndex 0 undo
	 * is 0 and redo 1; at currentIndex 2 undo is 1 and redo 0.
	 */
	private void showBtn() {
		System.out.println(currentIndex + "=++=" + history.size());
		int previousType;
		int nextType;
		if (history.isEmpty() || currentIndex <= 0) {
			previousType = 0;
		} else {
			previousType = 1;
		}
		if (history.isEmpty() || currentIndex >= history.size() - 1) {
			nextType = 0;
		} else {
			nextType = 1;
		}

		context.showBtn(previousType, nextType);
	}

	/**
	 * Once the finger leaves a 50 px band around the down point on either axis, ACTION_UP records
	 * a history step instead of toggling selection.
	 */
	private void checkMoved(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		if ((Math.abs(x - downX) > 50 || Math.abs(y - downY) > 50)) {
			isClick = false;
		}
	}

	private boolean isClick;

	/**
	 * The element whose select index equals selectIndex, or null.
	 */
	private FreeImageInformation getImage() {
		for (FreeImageInformation image : imageInformationList) {
			if (image.getSelectIndex() == selectIndex) {
				return image;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			isOnlyMove = false;
			beforeX = (int) event.getX();
			beforeY = (int) event.getY();
			downX = (int) event.getX();
			downY = (int) event.getY();

			if (imageListView != null) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
				alphaAnimation.setDuration(500);
				imageListView.setAnimation(alphaAnimation);
				imageListView.setVisibility(View.GONE);
			}

			int x1 = (int) event.getX();
			int y1 = (int) event.getY();
			// With a selection, the selected element is manipulated wherever the touch lands; only
			// without one does the hit test pick the element under the finger.
			imageInformation = getImage();

			if (imageInformation == null) {
				imageInformation = chooseImage(x1, y1);
				isOnlyMove = true;
			}
			if (imageInformation != null) {
				System.out.println("地址1111="
						+ imageInformation.getImageHttpPath());
				isClick = true;
				mode = DRAG;
				start_x = (int) (x1 - imageInformation.getImageX());
				start_y = (int) (y1 - imageInformation.getImageY());

				rect_x = x1 - imageInformation.getIconXLowerRight();
				rect_y = y1 - imageInformation.getIconYLowerRight();
				rect_x2 = x1 - imageInformation.getIconXUpperLeft();
				rect_y2 = y1 - imageInformation.getIconYUpperLeft();
				rect_x3 = x1 - imageInformation.getIconXUpperRight();
				rect_y3 = y1 - imageInformation.getIconYUpperRight();
				rect_x4 = x1 - imageInformation.getIconXLowerLeft();
				rect_y4 = y1 - imageInformation.getIconYLowerLeft();
			}
			postInvalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (imageInformation != null) {
				checkMoved(event);
				int x = (int) event.getX(0);
				int y = (int) event.getY(0);
				if (mode == DRAG) {
					// Both axes must pass 4 px: a move of 10 px across and 2 px down is ignored.
					if ((Math.abs(x - beforeX) > 4 && Math.abs(y - beforeY) > 4)) {
						// Position and corners are each the finger point minus the offsets stored
						// at touch down, so the whole box moves rigidly.
						setPosition(x - start_x, y - start_y);
						imageInformation.setIconXLowerRight(x - rect_x);
						imageInformation.setIconYLowerRight(y - rect_y);
						imageInformation.setIconXUpperLeft(x - rect_x2);
						imageInformation.setIconYUpperLeft(y - rect_y2);
						imageInformation.setIconXUpperRight(x - rect_x3);
						imageInformation.setIconYUpperRight(y - rect_y3);
						imageInformation.setIconXLowerLeft(x - rect_x4);
						imageInformation.setIconYLowerLeft(y - rect_y4);
						beforeX = (int) event.getX(0);
						beforeY = (int) event.getY(0);
					}
				} else if (mode == ZOOM) {
					long afterTime = System.currentTimeMillis();
					// At most one zoom step per 50 ms; quicker moves are dropped.
					if (Math.abs(afterTime - beforeTime) < 50) {
						break;
					}
					beforeTime = afterTime;
					boolean isError = false;
					boolean isError2 = false;
					int x2 = (int) event.getX(1);
					int y2 = (int) event.getY(1);
					// The original is loaded so each step rescales from full quality rather than
					// from the previous step's output.
					imageInformation.setTheOriginal();
					Bitmap bitmap = imageInformation.getTheOriginal();
					if (imageInformation.isReversal()) {
						bitmap = BitmapDealWith
								.imageTurn(bitmap, true);
					}
					float distance = spacing(event);

					float nowAngle = calculateAngle(x, y, x2, y2);
					afterLength = distance;
					float gapLength = afterLength - beforeLength;
					// A zero spacing change skips the whole step, rotation included.
					if (gapLength != 0) {
						if (Math.abs(gapLength) > 5.0f) {
							if (gapLength > 0) {
								setScale(scale, BIGGER);
							} else {
								setScale(scale, SMALLER);
							}
						}
						// Positive when the finger line turned one way since the last step; for
						// example an angle of 350 plus a change of 20 gives 370, wrapped to 10,
						// keeping the angle in [0, 360).
						float initAngle = downAngle - nowAngle;
						float newAngle = imageInformation.getAngle() + initAngle;
						if (newAngle >= 360) {
							newAngle -= 360;
						} else if (newAngle < 0) {
							newAngle += 360;
						}
						imageInformation.setAngle(newAngle);
						angle = imageInformation.getAngle();
						beforeLength = afterLength;
						angle = imageInformation.getAngle();
						int width = imageInformation.getScalingWidth();
						int height = imageInformation.getScalingHeight();

						matrix.setRotate(angle);
						int w = bitmap.getWidth();
						int h = bitmap.getHeight();
						// Target scale is the scaling width updated by setScale over the source
						// width.
						scaleX2 = (float) width / (float) w;
						int w2 = (int) (scaleX2 * w);
						int h2 = (int) (scaleX2 * h);
						Bitmap newScalingImg = null;
						try {
							// Equal sizes reuse the source instead of allocating a new scaled
							// copy.
							if (w2 == bitmap.getWidth()
									&& h2 == bitmap.getHeight()) {
								newScalingImg = bitmap;
							} else {
								newScalingImg = Bitmap.createScaledBitmap(
										bitmap, w2, h2, true);
							}
						} catch (OutOfMemoryError e) {
							// Running out of memory skips this step and leaves the element as it
							// was.
							System.gc();
							isError2 = true;
						}
						if (!isError2) {
							if (!isError) {
								imageInformation.setScaleX(scaleX2);
								int oldImageHeight = newScalingImg.getHeight();
								int oldImageWidth = newScalingImg.getWidth();

								try {
									newScalingImg = Bitmap.createBitmap(
											newScalingImg, 0, 0,
											oldImageWidth, oldImageHeight,
											matrix, true);
								} catch (OutOfMemoryError e) {
									// If rotation runs out of memory, the current bitmap is kept
									// and the geometry below is not updated.
									newScalingImg = imageInformation
											.getBitmap1();
									isError = true;
									System.gc();
								}
								if (!isError) {
									// Re-centres as in imageTurn, so the element grows and turns
									// about its centre.
									int imageX = (int) imageInformation
											.getImageX()
											+ (imageInformation
													.getBitmap1().getWidth() - newScalingImg
													.getWidth()) / 2;
									int imageY = (int) imageInformation
											.getImageY()
											+ (imageInformation
													.getBitmap1().getHeight() - newScalingImg
													.getHeight()) / 2;
									imageInformation.setImageX(imageX);
									imageInformation.setImageY(imageY);
									imageInformation.setBitmap1(newScalingImg);
									imageInformation.setScaleX(scaleX2);
									// 获取角度余数
									double radians = (angle
											* (Math.PI) / 180);
									// At angle 0 quarters and remainder are 0, so case 0 gives
									// lower right (imageX + W, imageY + H) and upper left (imageX,
									// imageY), W and H being the rotated bitmap's size, which then
									// equals the unrotated one.
									int quarters = (int) (angle / 90);
									float remainder = (angle - quarters * 90);
									radians = (remainder * (Math.PI) / 180);
									double complementRadians = ((90 - remainder)
											* (Math.PI) / 180);
									// x4,y4 右下角; x5,y5 左上角; x2_2,y2_2 右上角; x3,y3 左下角
									int x5 = 0;
									int y5 = 0;
									int x2_2 = 0;
									int y2_2 = 0;
									int x3 = 0;
									int y3 = 0;
									int x4 = 0;
									int y4 = 0;
									// quarters is the number of whole quarter turns in angle (0 to 3
									// once angle is kept in [0, 360)); each case places the four
									// corners of the rotated box for that quadrant. With angle
									// 135, quarters is 1 and remainder is 45.
									switch (quarters) {
									case 0:
										x4 = (int) (imageX + newScalingImg.getWidth() - oldImageHeight
												* Math.sin(radians));
										y4 = imageY + newScalingImg.getHeight();
										x5 = (int) (imageX + newScalingImg.getWidth() - oldImageWidth
												* Math.cos(radians));
										y5 = imageY;
										x2_2 = imageX + newScalingImg.getWidth();
										y2_2 = (int) (imageY + oldImageWidth
												* Math.sin(radians));
										x3 = imageX;
										y3 = (int) (imageY + oldImageHeight
												* Math.cos(radians));
										break;
									case 1:
										x4 = imageX;
										y4 = (int) (imageY + newScalingImg.getHeight() - oldImageHeight
												* Math.sin(radians));
										x5 = imageX + newScalingImg.getWidth();
										y5 = (int) (imageY + newScalingImg.getHeight() - oldImageWidth
												* Math.cos(radians));
										x2_2 = (int) (imageX + oldImageHeight
												* Math.cos(radians));
										y2_2 = imageY + newScalingImg.getHeight();
										x3 = (int) (imageX + oldImageWidth
												* Math.sin(radians));
										y3 = imageY;
										break;
									case 2:
										x4 = (int) (imageX + oldImageHeight
												* Math.sin(radians));
										y4 = imageY;
										x5 = (int) (imageX + oldImageWidth
												* Math.cos(radians));
										y5 = imageY + newScalingImg.getHeight();
										x2_2 = imageX;
										y2_2 = (int) (imageY + oldImageHeight
												* Math.cos(radians));
										x3 = imageX + newScalingImg.getWidth();
										y3 = (int) (imageY + oldImageWidth
												* Math.sin(radians));
										break;
									case 3:
										x4 = imageX + newScalingImg.getWidth();
										y4 = (int) (imageY + oldImageHeight
												* Math.sin(radians));
										x5 = imageX;
										y5 = (int) (imageY + oldImageWidth
												* Math.cos(radians));
										x2_2 = (int) (imageX + oldImageWidth
												* Math.sin(radians));
										y2_2 = imageY;
										x3 = (int) (imageX + oldImageHeight
												* Math.cos(radians));
										y3 = imageY + newScalingImg.getHeight();
										break;
									default:
										break;
									}

									imageInformation.setIconXLowerRight(x4);
									imageInformation.setIconYLowerRight(y4);
									imageInformation.setIconXUpperLeft(x5);
									imageInformation.setIconYUpperLeft(y5);
									imageInformation.setIconXUpperRight(x2_2);
									imageInformation.setIconYUpperRight(y2_2);
									imageInformation.setIconXLowerLeft(x3);
									imageInformation.setIconYLowerLeft(y3);
								}
							}
							// Resetting the reference angle makes the next step add only the new
							// turn.
							downAngle = calculateAngle(x, y, x2, y2);
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger ends any click, so ACTION_UP will record a step.
			isClick = false;
			if (imageInformation != null) {
				beforeTime = 0;
				imageInformation.setTheOriginal();
				int x = (int) event.getX(0);
				int y = (int) event.getY(0);
				int x2 = (int) event.getX(1);
				int y2 = (int) event.getY(1);
				// Elements picked by the hit test stay in drag mode.
				if (!isOnlyMove) {
					mode = ZOOM;
					beforeLength = spacing(event);
					downAngle = calculateAngle(x, y, x2, y2);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (imageListView != null) {
				imageListView.setVisibility(View.VISIBLE);
			}
			if (imageInformation != null) {

				// A tap toggles selection on the touched element; anything else commits the edit
				// to history.
				if (isClick) {
					toggleSelect(imageInformation.getId());
				} else {
					setSaveData();
				}

				// The original loaded for zooming is released once the gesture ends.
				imageInformation.recycleTheOriginal(true);
			}

			imageInformation = null;
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// With mode NONE the remaining finger no longer drags or zooms until the next touch
			// down.
			mode = NONE;
			if (imageInformation != null) {
				imageInformation.recycleTheOriginal(true);
				System.out.println("旋转角度=" + imageInformation.getAngle());
			}
			break;
		}
		postInvalidate();
		return true;
	}

	/**
	 * Saves the draft, drops every entry after currentIndex so redo is lost after a new edit, then
	 * appends a copy and points currentIndex at it: with 5 entries and currentIndex 2, entries 0
	 * to 2 stay, the new one becomes index 3 and the size is 4.
	 */
	public void setSaveData() {
		Intent intent = new Intent();
		intent.putExtra("data", imageInformationList);
		ImageUtils.saveDraftLocal(getContext(), imageInformationList);
		ArrayList<FreeImageInformation> list = cloneList(imageInformationList);
		List<ArrayList<FreeImageInformation>> temporary = new ArrayList<ArrayList<FreeImageInformation>>();
		for (int i = 0; i < history.size(); i++) {
			if (i <= currentIndex) {
				temporary.add(history.get(i));
			}
		}
		history = temporary;
		history.add(list);
		for (int i = 0; i < history.size(); i++) {
			System.out.println("+==" + i);
			for (FreeImageInformation data : history.get(i)) {
				System.out.println("x=" + data.getImageX() + ",y"
						+ data.getImageY());
			}
		}
		System.out.println("======" + history.size());
		currentIndex = history.size() - 1;
	}

	/**
	 * Copies values through setters into new objects without setting any bitmap; compared with
	 * cloneList it leaves out reversal, http path, type and local path.
	 */
	private ArrayList<FreeImageInformation> getcloneList(
			ArrayList<FreeImageInformation> list) {
		ArrayList<FreeImageInformation> newList = new ArrayList<FreeImageInformation>();
		for (FreeImageInformation data : list) {
			FreeImageInformation data2 = new FreeImageInformation();
			data2.setAngle(data.getAngle());
			data2.setBeforeHeight(data.getBeforeHeight());
			data2.setBeforeWidth(data.getBeforeWidth());
			data2.setBitmapHeigth(data.getBitmapHeigth());
			data2.setBitmapWidth(data.getBeforeWidth());
			data2.setColor(data.getColor());
			data2.setFont(data.getFont());
			data2.setColorblock(data.isColorblock());
			data2.setIconXLowerLeft(data.getIconXLowerLeft());
			data2.setIconXLowerRight(data.getIconXLowerRight());
			data2.setIconXUpperLeft(data.getIconXUpperLeft());
			data2.setIconXUpperRight(data.getIconXUpperRight());
			data2.setIconYLowerLeft(data.getIconYLowerLeft());
			data2.setIconYLowerRight(data.getIconXLowerRight());
			data2.setIconYUpperLeft(data.getIconXUpperLeft());
			data2.setIconYUpperRight(data.getIconXUpperRight());
			data2.setId(data.getId());
			data2.setImageList(data.getImageList());
			data2.setImageX(data.getImageX());
			data2.setImageY(data.getImageY());
			data2.setScaleX(data.getScaleX());
			data2.setScalingHeight(data.getScalingHeight());
			data2.setScalingWidth(data.getScalingWidth());
			data2.setText(data.getText());
			data2.setTheOriginalPath(data.getTheOriginalPath());
			newList.add(data2);
		}
		return newList;
	}

	/**
	 * Snapshot copy for setSaveData; no bitmap is set on the copies, so undo and redo decode
	 * images again from the saved local path, with the saved scale, angle and position.
	 */
	private ArrayList<FreeImageInformation> cloneList(
			ArrayList<FreeImageInformation> list) {
		ArrayList<FreeImageInformation> newList = new ArrayList<FreeImageInformation>();
		for (FreeImageInformation data : list) {
			FreeImageInformation data2 = new FreeImageInformation();
			data2.setAngle(data.getAngle());
			data2.setBeforeHeight(data.getBeforeHeight());
			data2.setBeforeWidth(data.getBeforeWidth());
			data2.setBitmapHeigth(data.getBitmapHeigth());
			data2.setBitmapWidth(data.getBeforeWidth());
			data2.setColor(data.getColor());
			data2.setFont(data.getFont());
			System.out.println("保存的地=" + data2.getImageLocalPath());
			data2.setColorblock(data.isColorblock());
			data2.setReversal(data.isReversal());
			data2.setImageHttpPath(data.getImageHttpPath());
			data2.setType(data.getType());
			data2.setImageLocalPath(data.getImageLocalPath());
			data2.setIconXLowerLeft(data.getIconXLowerLeft());
			data2.setIconXLowerRight(data.getIconXLowerRight());
			data2.setIconXUpperLeft(data.getIconXUpperLeft());
			data2.setIconXUpperRight(data.getIconXUpperRight());
			data2.setIconYLowerLeft(data.getIconYLowerLeft());
			data2.setIconYLowerRight(data.getIconXLowerRight());
			data2.setIconYUpperLeft(data.getIconXUpperLeft());
			data2.setIconYUpperRight(data.getIconXUpperRight());
			data2.setId(data.getId());
			data2.setImageList(data.getImageList());
			data2.setImageX(data.getImageX());
			data2.setImageY(data.getImageY());
			data2.setScaleX(data.getScaleX());
			data2.setScalingHeight(data.getScalingHeight());
			data2.setScalingWidth(data.getScalingWidth());
			data2.setText(data.getText());
			data2.setTheOriginalPath(data.getTheOriginalPath());

			newList.add(data2);
		}
		return newList;
	}

	/**
	 * Steps back one entry and rebuilds from it with saveStep false, so history itself is not
	 * changed.
	 */
	public void previous() {
		if (currentIndex <= 0 || history.isEmpty()) {
			return;
		}
		currentIndex--;
		imageInformationList.clear();
		long time1 = System.currentTimeMillis();
		copyImage(history.get(currentIndex), false);
		System.out.println("="+(System.currentTimeMillis()-time1));
		postInvalidate();
	}

	/**
	 * Steps forward one entry, rebuilding the same way as previous.
	 */
	public void next() {
		if (history.isEmpty() || currentIndex >= history.size() - 1) {
			return;
		}
		currentIndex++;
		imageInformationList.clear();
		copyImage(history.get(currentIndex), false);
		postInvalidate();
	}

	/**
	 * Selects the touched element when nothing is selected, otherwise clears the selection
	 * whichever element was touched; imageInformation must be set, as it is during ACTION_UP.
	 */
	public void toggleSelect(String id) {
		this.selectIndex = this.selectIndex == 0 ? imageInformation
				.getSelectIndex() : 0;
		setSelect(id);
		postInvalidate();
	}

	/**
	 * Reports whether anything is selected; the second argument is true only for a null id, as
	 * copyImage passes.
	 */
	private void setSelect(String id) {
		boolean isText = id == null ? true : false;

		if (selectIndex == 0) {
			context.setSelect(false, isText);
		} else {
			context.setSelect(true, isText);
		}

	}

	// 两指间距离
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 1.移动
	 * 
	 * @param x
	 * @param y
	 */
	private void setPosition(int x, int y) {
		imageInformation.setImageX(x);
		imageInformation.setImageY(y);
		postInvalidate();
	}

	/**
	 * 2.缩放
	 * 
	 * @param step
	 *            放大的倍数
	 * @param flag
	 *            flag =3 表示放大，4表示缩小
	 */
	private void setScale(float step, int flag) {
		int width = imageInformation.getScalingWidth();
		int height = imageInformation.getScalingHeight();
		if (flag == BIGGER) {
			int imageWidth = width + (int) (width * step * 2.0f);
			int imageHeight = height + (int) (height * step * 2.0f);
			if (imageWidth <= getWidth() && imageHeight <= getHeight()) {
				imageInformation.setScalingWidth(width
						+ (int) (width * step * 2.0f));
				imageInformation.setScalingHeight(height
						+ (int) (height * step * 2.0f));
			}
		} else if (flag == SMALLER) {
			imageInformation.setScalingWidth(width - (int) (width * step * 2.0f));
			imageInformation
					.setScalingHeight(height - (int) (height * step * 2.0f));
		}
	}

	/**
	 * 3.旋转 计算角度
	 * 
	 * @return
	 */
	private float calculateAngle(int x, int y, int x2, int y2) {
		int dx = x - x2;
		// y is taken as y2 - y so that up on screen counts as positive.
		int dy = y2 - y;
		// Integer division by 5 drops offsets under 5 px, so a nearly vertical line gets dx 0 and
		// atan gives plus or minus 90. Example: (100,100) and (50,100) give dx 10, dy 0, so 180;
		// swapping the points gives 0.
		dx = dx / 5;
		dy = dy / 5;
		float angle = 0;
		// Adding 180 when dx >= 0 extends atan's half-circle range to the full circle.
		if (dx >= 0) {
			angle = (float) ((float) (Math.atan(dy * 1.0f / dx) * 180) / (Math.PI) + 180);
		} else {
			angle = (float) ((float) Math.atan(dy * 1.0f / dx) * 180 / (Math.PI));
		}
		return angle;
	}

	/**
	 * 获取第几张图片
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private FreeImageInformation chooseImage(int x, int y) {
		for (int i = imageInformationList.size() - 1; i >= 0; i--) {
			Bitmap bitmap = imageInformationList.get(i).getBitmap1();
			int imageX = (int) imageInformationList.get(i).getImageX();// 获取图片X位置
			int imageY = (int) imageInformationList.get(i).getImageY();// 获取图片Y位置
			boolean isOpaque = false;
			int pixelX = x - imageX;
			int pixelY = y - imageY;
			try {
				if (bitmap.getPixel(pixelX, pixelY) != 0) {
					isOpaque = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (x > imageX && x < imageX + bitmap.getWidth() && y > imageY
					&& y < imageY + bitmap.getHeight() && isOpaque) {
				return imageInformationList.get(i);
			}
		}
		return null;
	}

	/**
	 * 得到圆角的矩形图片
	 * 
	 * @param index
	 * @param radius
	 */
	public void getRoundedCornerBitmap(int index, int radius) {
		float angle = imageInformationList.get(index).getAngle();

		imageInformationList
				.get(index)
				.setTheOriginal(
						imageInformationList.get(index).getImageLocalPath(),
						BitmapDealWith.getRoundedCornerBitmap(
								imageInformationList.get(index)
										.getTheOriginal(), radius), context,
						true);
		matrix.setRotate(angle);
		Bitmap bitmap = imageInformationList.get(index).getTheOriginal();

		Bitmap rotationZoomBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		int w2 = (int) (imageInformationList.get(index).getScaleX() * rotationZoomBitmap
				.getWidth());
		int h2 = (int) (imageInformationList.get(index).getScaleX() * rotationZoomBitmap
				.getHeight());

		Bitmap newScalingImg = Bitmap
				.createScaledBitmap(rotationZoomBitmap, w2, h2, true).copy(
						Bitmap.Config.ARGB_4444, true);
		int tempX = (int) imageInformationList.get(index).getImageX();
		int tempY = (int) imageInformationList.get(index).getImageY();
		imageInformationList.get(index).setImageX(
				tempX
						+ (imageInformationList.get(index).getBitmap1()
								.getWidth() - newScalingImg.getWidth()) / 2);
		imageInformationList.get(index).setImageY(
				tempY
						+ (imageInformationList.get(index).getBitmap1()
								.getHeight() - newScalingImg.getHeight()) / 2);
		imageInformationList.get(index).setBitmap1(newScalingImg);
		postInvalidate();
	}

	private FreeImageInformation chooseIcon(int x, int y) {
		return null;
	}

	// 求两点距离
	private float spacing(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return FloatMath.sqrt(x * x + y * y);
	}

	// 求角度
	private double rotateAngle(float newX, float newY,
			float currentX, float currentY, float bitmapMiddleX,
			float bitmapMiddleY) {
		double tan_newX = newX - bitmapMiddleX;
		double tan_newY = newY - bitmapMiddleY;
		double newAngle = Math.atan2(tan_newY, tan_newX);
		newAngle = Math
				.toDegrees(newAngle);

		double tan_currentX = currentX - bitmapMiddleX;
		double tan_currentY = currentY - bitmapMiddleY;
		double currentAngle = Math.atan2(tan_currentY, tan_currentX);
		currentAngle = Math.toDegrees(currentAngle);

		double rotateAngle = newAngle
				- currentAngle;
		if (rotateAngle <= 0) {
			rotateAngle = 360 + rotateAngle;
		}
		if (rotateAngle >= 360) {
			rotateAngle = rotateAngle - 360;
		}

		return -rotateAngle;
	}

	/**
	 * Releases every displayed bitmap; onDraw skips recycled bitmaps, so nothing is drawn until
	 * elements are rebuilt.
	 */
	public void recycleBitmap1() {
		for (int i = 0; i < imageInformationList.size(); i++) {
			imageInformationList.get(i).recycleBitmap1(true);
		}
		System.gc();
	}

	/**
	 * Multiplies scaleX2 by the pinch factor and clamps it to [0.1, 5]: 4.8 times 1.1 gives 5.28,
	 * clamped to 5.
	 */
	class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scaleX2 *= detector.getScaleFactor();
			scaleX2 = Math.max(0.1f, Math.min(scaleX2, 5.0f));
			return true;
		}
	}
}
