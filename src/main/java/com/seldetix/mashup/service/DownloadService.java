/*
 * Service that hands an APK URL to the system DownloadManager and, when that download finishes,
 * opens the package installer on the file. The download id is kept in a private preferences file
 * so the completion receiver, registered from onCreate until onDestroy, can ignore every other
 * finished download. Enqueuing again overwrites the stored id, so only the latest download leads
 * to the installer.
 */
package com.seldetix.mashup.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.seldetix.mashup.Const;
import com.seldetix.mashup.R;

/**
 * 新版本下载：启动时带 "url" 就交给系统下载，下载号记在 Const.DL_ID 下；
 * 该下载完成后打开安装界面。应用每次启动时也会启动本服务（不带url，什么都不做）。
 */
public class DownloadService extends Service {

	private static final String PREFS = "download";

	private DownloadManager downloadManager;

	@Override
	public void onCreate() {
		super.onCreate();
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Android 13 added the export flag to registerReceiver; marking it exported lets the
		// download system's broadcast reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart with a null intent, or a start without url, enqueues nothing.
		String url = intent == null ? null : intent.getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setTitle(getString(R.string.app_name));
			// The notification stays visible while downloading and after completion.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			long id = downloadManager.enqueue(request);
			// commit writes synchronously, so the id is stored before the completion broadcast can
			// be handled.
			getSharedPreferences(PREFS, MODE_PRIVATE).edit().putLong(Const.DL_ID, id).commit();
		}
		// If the process is killed, the service is not recreated until something starts it again.
		return START_NOT_STICKY;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
			// -1 marks a missing id both in the broadcast and in preferences; any id other than
			// the stored one is ignored.
			if (id == -1 || id != prefs.getLong(Const.DL_ID, -1)) {
				return;
			}
			// Removed before installing, so a repeated broadcast for the same id finds no match
			// and does nothing.
			prefs.edit().remove(Const.DL_ID).commit();
			Uri uri = downloadManager.getUriForDownloadedFile(id);
			// getUriForDownloadedFile gives null when the download did not succeed, in which case
			// nothing opens.
			if (uri != null) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(uri, "application/vnd.android.package-archive");
				// NEW_TASK is needed to start an activity from a service; the read grant lets the
				// installer open the content Uri.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(install);
			}
		}
	};

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
