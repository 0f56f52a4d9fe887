/*
 * Help screen offering an about page and a version check. checkVersion sends the installed version
 * to the server; when the reply says a newer one exists it lights the red dot and shows a dialog
 * whose confirm button starts DownloadService with the new URL, otherwise it hides the dot and
 * toasts that the app is current. showUpdate may arrive before the view exists, so it only sets
 * isShowUpdate, and onCreateView replays the check once the layout is built.
 */
package com.seldetix.mashup.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldetix.mashup.AboutSWActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.Version;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.service.DownloadService;
import com.seldetix.mashup.utils.Utiles;

/**
 * 帮助页：关于我们、检查新版本（有新版本时提示下载）
 */
public class HelpFragment extends Fragment implements View.OnClickListener {

	private View view;
	private ImageView dot_update;
	private TextView version_tv;
	/** showUpdate 在界面建好之前被调用时，建好后再检查 */
	private boolean isShowUpdate = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.help_layout, container, false);
		view.findViewById(R.id.about_sw_layout).setOnClickListener(this);
		view.findViewById(R.id.update_sw_layout).setOnClickListener(this);
		dot_update = (ImageView) view.findViewById(R.id.dot_update);
		version_tv = (TextView) view.findViewById(R.id.version_tv);
		// The label is the current_version string followed directly by the installed version from
		// Utiles.getVersion.
		version_tv.setText(getString(R.string.current_version) + Utiles.getVersion(getActivity()));
		// The flag is cleared before checking, so each showUpdate call that came before the view
		// was built leads to one check only, even if the view is recreated.
		if (isShowUpdate) {
			isShowUpdate = false;
			dot_update.setVisibility(View.VISIBLE);
			checkVersion();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_sw_layout:
			startActivity(new Intent(getActivity(), AboutSWActivity.class));
			break;
		case R.id.update_sw_layout:
			checkVersion();
			break;
		}
	}

	/**
	 * 有新版本提示（帮助页红点亮时由首页调用）
	 */
	public void showUpdate() {
		// view is only set in onCreateView; before that dot_update is still null, so touching it
		// here would throw.
		if (view == null) {
			isShowUpdate = true;
			return;
		}
		dot_update.setVisibility(View.VISIBLE);
		checkVersion();
	}

	private void checkVersion() {
		// Captured once so the callback and the dialog it may open use the same context.
		final Context context = getActivity();
		RequestingServer.checkVersion(context, Utiles.getVersion(context),
				new RequestingServer.AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						Version version = (Version) data;
						// Only the exact string "true" counts as a new version; a null reply or
						// any other value gives the up-to-date toast.
						if (version != null && "true".equals(version.has_new_ver)) {
							dot_update.setVisibility(View.VISIBLE);
							showUpdateDialog(context, version);
						} else {
							dot_update.setVisibility(View.GONE);
							Toast.makeText(context, context.getString(R.string.newest_version),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String message) {
					}
				});
	}

	/**
	 * 询问是否下载新版本，确定后交给下载服务
	 */
	private void showUpdateDialog(final Context context, final Version version) {
		// The title is find_new_version followed by the server's new_verion; the later button only
		// dismisses the dialog.
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.find_new_version) + version.new_verion)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, DownloadService.class);
						intent.putExtra("url", version.url);
						context.startService(intent);
					}
				})
				.setNegativeButton(R.string.update_later, null)
				.show();
	}
}
