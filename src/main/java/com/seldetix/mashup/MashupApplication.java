/*
 * Keeps app-wide state and sets up services when the process starts. onCreate puts JPush into
 * debug mode, initialises it, then starts DownloadService. The FreeImageInformation list is a
 * shared slot that any screen holding the Application can read or replace. The remaining public
 * methods are thin relays: each reads the stored User through UserUtil.getUser and passes its
 * token, plus the caller's arguments, to the matching RequestingServer call. Results go straight
 * to the caller's AsyncHttpGetDataListener.
 */
package com.seldetix.mashup;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import cn.jpush.android.api.JPushInterface;

import com.seldetix.mashup.bean.FreeImageInformation;
import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.http.RequestingServer.AsyncHttpGetDataListener;
import com.seldetix.mashup.service.DownloadService;
import com.seldetix.mashup.utils.UserUtil;

import java.util.ArrayList;

public class MashupApplication extends Application {
	/**
	 * Stays null until setImageInformationList is called. The getter returns that same list
	 * reference, so changes made by one screen are seen by all others.
	 */
	public ArrayList<FreeImageInformation> imageInformationList;

	public ArrayList<FreeImageInformation> getImageInformationList() {
		return imageInformationList;
	}

	public void setImageInformationList(
			ArrayList<FreeImageInformation> imageInformationList) {
		this.imageInformationList = imageInformationList;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 极光设置
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// Placed in Application.onCreate, so the service is requested on every process start,
		// before any activity runs.
		Intent intent=new Intent(this,DownloadService.class);
		startService(intent);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void getUserInfoForMyView(Context mContext, AsyncHttpGetDataListener callback) {
		User user = UserUtil.getUser(mContext);
		// Only this method checks for a stored user. With none, no request is made and the
		// callback never fires, so callers must not wait on it.
		if (user != null) {
			RequestingServer.getUserInfo(mContext, user.getUser_token(), callback);
		}
	}
	
	public void resetPassword(Context mContext,String oldpassword,String password,String passwordAgain, AsyncHttpGetDataListener callback) {
		User user = UserUtil.getUser(mContext);
		// All three password strings go to the server as given; nothing here checks that password
		// and passwordAgain match. From here on the token is read without a null check, so these
		// calls expect a logged-in user.
		RequestingServer.resetPassword(mContext, user.getUser_token(), oldpassword, password, passwordAgain, callback);
		
	}
	public void getAttentiontoMeList(Context mContext,String page,AsyncHttpGetDataListener callback){
		User user = UserUtil.getUser(mContext);
		RequestingServer.getAttentionTomeList(mContext,user.getUser_token(),page,callback);
		
	}
	public void getFavoriteMeLisit(Context mContext,String page,AsyncHttpGetDataListener callback){
		User user = UserUtil.getUser(mContext);
		RequestingServer.getFavoritemeList(mContext,user.getUser_token(),page,callback);
		
	}
	public void getCommentMeLisit(Context mContext,String page,AsyncHttpGetDataListener callback){
		User user = UserUtil.getUser(mContext);
		RequestingServer.getCommentTomeList(mContext,user.getUser_token(),page,callback);
		
	}
	public void getMyCommentLisit(Context mContext,String page,AsyncHttpGetDataListener callback){
		User user = UserUtil.getUser(mContext);
		RequestingServer.getMyCommentsList(mContext,user.getUser_token(),page,callback);
		
	}
	public void deletesMyCommentLisit(Context mContext,ArrayList<String> ids,AsyncHttpGetDataListener callback){
		User user = UserUtil.getUser(mContext);
		// All ids go in a single request, so several comments are handled by one call and one
		// callback.
		RequestingServer.delteMyComment(mContext,user.getUser_token(),ids,callback);
		
	}
	
	public void getMyAttentionList(Context mContext,String page,AsyncHttpGetDataListener callback){
		User user = UserUtil.getUser(mContext);
		RequestingServer.getMyAttentionList(mContext,user.getUser_token(),page,callback);
	}
	
    public void getMyFavoriteWorksList(Context mContext,String page,AsyncHttpGetDataListener callback){
    	User user = UserUtil.getUser(mContext);
		RequestingServer.getMyFavoriteWorksList(mContext,user.getUser_token(),page,callback);
	}
	public void getMyFavoriteThingsList(Context mContext,String page,AsyncHttpGetDataListener callback){
		User user = UserUtil.getUser(mContext);
		RequestingServer.getMyFavoriteThingsList(mContext,user.getUser_token(),page,callback);
		
	}
	public void getAllMyFavoriteThingsList(Context mContext,AsyncHttpGetDataListener callback){
		User user = UserUtil.getUser(mContext);
		// Same relay as getMyFavoriteThingsList, but no page argument is passed to
		// RequestingServer.
		RequestingServer.getAllMyFavoriteThingsList(mContext,user.getUser_token(),callback);
		
	}
	public void getMyWorksList(Context mContext,String page,AsyncHttpGetDataListener callback){
		User user = UserUtil.getUser(mContext);
		RequestingServer.getMyWorksList(mContext,user.getUser_token(),page,callback);
	}
	public void deleteMyworks(Context mContext,ArrayList<String> ids,AsyncHttpGetDataListener callback){
		User user = UserUtil.getUser(mContext);
		RequestingServer.deleteMyWorks(mContext,user.getUser_token(),ids,callback);
		
	}
	public void modifyMyInfos(Context mContext,String desc,String nickName,String email,String jobTitle,String mobile,String verifyCode,String headImageUrl,AsyncHttpGetDataListener callback){

		User user = UserUtil.getUser(mContext);
		// The profile fields follow the token in this fixed order, which must match the parameter
		// order of RequestingServer.modifyMyInfos.
		RequestingServer.modifyMyInfos(mContext,user.getUser_token(),desc,nickName,email,jobTitle,mobile,verifyCode,headImageUrl,callback);
		
	}
	
	/**
	 * 获取当前版本名称
	 */
	private String getVersionName() {
		// Reads versionName from this app's own package info. If the lookup throws
		// NameNotFoundException, the empty string is returned.
		PackageManager packageManager = getPackageManager();
		String versionName = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
