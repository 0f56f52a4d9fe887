package com.seldetix.mashup.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴的三维翻转动画（镜像时用）
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	/**
	 * @param fromDegrees
	 *            起始角度
	 * @param toDegrees
	 *            结束角度
	 * @param centerX
	 *            旋转中心 x
	 * @param centerY
	 *            旋转中心 y
	 * @param depthZ
	 *            最大的 Z 向位移
	 * @param reverse
	 *            true 时 Z 向位移由 0 增到 depthZ，否则由 depthZ 减到 0
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees,
			float centerX, float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is created here, so applyTransformation relies on initialize having run
		// first.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in time. Example: from 0 to 90 at time 0.5 gives 45 degrees.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees)
				* interpolatedTime;
		float z = mReverse ? mDepthZ * interpolatedTime : mDepthZ
				* (1.0f - interpolatedTime);
		Matrix matrix = t.getMatrix();
		// save/restore makes each frame start from an untransformed camera.
		mCamera.save();
		mCamera.translate(0.0f, 0.0f, z);
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// 以 (centerX, centerY) 为中心旋转
		matrix.preTranslate(-mCenterX, -mCenterY);
		// The pre step runs before the camera matrix and the post step after it; without both, the
		// turn happens about the top-left corner.
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
