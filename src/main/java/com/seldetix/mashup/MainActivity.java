/*
 * Hosts the app's main screen: a title bar, a row of bottom tab icons and one container in which
 * four fragments are stacked, all hidden but the current one. The field showIn records the current
 * tab (0 newest, 1 interest, 3 me, 4 help). It decides whether tapping the current tab again
 * reloads its data, and which fragment gets results that come back from other screens. On create
 * the activity checks server warnings once, registers two broadcast receivers and starts a
 * background loop that polls for reminders. The loop sends "RedDot" broadcasts, which one receiver
 * turns into badge dots on the tabs; onDestroy undoes each of these registrations.
 */
package com.seldetix.mashup;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.seldetix.mashup.bean.RedDot;
import com.seldetix.mashup.bean.Warn;
import com.seldetix.mashup.bean.Warns;
import com.seldetix.mashup.bean.Works;
import com.seldetix.mashup.dialog.ExitDialog;
import com.seldetix.mashup.dialog.ExitOnClickListener;
import com.seldetix.mashup.fragment.BriefFragmentNew;
import com.seldetix.mashup.fragment.HelpFragment;
import com.seldetix.mashup.fragment.MeFragment;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.http.RequestingServer.AsyncHttpGetDataListener;
import com.seldetix.mashup.me.ModifyPasswordActivity;
import com.seldetix.mashup.newview.WorkLayout;
import com.seldetix.mashup.utils.UserUtil;
import com.seldetix.mashup.utils.Utiles;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
	/**
	 * The dot_* views are badge dots over the interest, me and help tabs; they are shown by
	 * broadcastReceiver and hidden when their tab is opened.
	 */
	private ImageView newestIv ,interestIv ,createIv,meIv,helpIv,dot_interest,dot_me,dot_help,search_iv;
	private BriefFragmentNew newestFragment,interestFragment;
	private MeFragment meFragment;
	private Fragment helpFragment;
	/**
	 * Static, so every instance shares it; onCreate reassigns it before initFragment or any tab
	 * switch uses it.
	 */
	private static FragmentManager fragmentManager;
	private TextView title_tv ;
	private ImageView moreImageView;
	private PopupWindow popupWindow = null;
	/**
	 * Starts at 0, so the activity begins as if the newest tab were already current.
	 */
	private int showIn = 0;
	private Thread remindThread;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity unhandled closes the overflow menu first.
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Runs the warning request on a new thread and, for every returned item named "hdb" with
	 * status "display", posts that item to handler; two matching items therefore give two dialogs.
	 */
	public void checkWarn()
	{
		new Thread(){
			public void run() {
				RequestingServer.warnming(mContext, new AsyncHttpGetDataListener() {
					
					@Override
					public void onSuccess(Object data) {
						Warns warns = (Warns)data;
						if(warns != null && warns.item != null)
						{
							for(Warn w : warns.item)
							{
								if("hdb".equals(w.name)&& "display".equals(w.status))
								{
									// The dialog is not built here but passed to handler, so it is
									// created on the thread that owns handler.
									Message message = Message.obtain();
									message.obj = w;
									handler.sendMessage(message);
								}
							}
						}
					}
					
					@Override
					public void onFailure(String content) {
					}
				});
			};
		}.start();
	}
	
	/**
	 * Created while the activity is constructed, so its messages are handled on the activity's
	 * main thread, where showing an AlertDialog is allowed; a message with no Warn is ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Warn w = (Warn)msg.obj;
			if(w != null)
			{
				new AlertDialog.Builder(mContext).setTitle(w.name).setMessage(w.msg).show();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkWarn();
		registerMessageReceiver();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("RedDot");
		// Receives the "RedDot" broadcasts that runnable sends and lights the matching badge dots.
		this.registerReceiver(broadcastReceiver, filter);
		
		setContentView(R.layout.activity_main);
		// Must be set before initFragment, because every goto method starts a transaction on it.
		fragmentManager = getSupportFragmentManager();
		title_tv = (TextView) findViewById(R.id.title);
		search_iv = (ImageView) findViewById(R.id.search);
		search_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,"new");
				// Opens the search screen through an implicit intent matched on this action
				// string.
				Intent intent = new Intent("com.seldetix.mashup.search");
				startActivity(intent);
				overridePendingTransition(R.anim.up_to,R.anim.alpha_not_change);
			}
		});
		newestIv = (ImageView) findViewById(R.id.newestIv);
		interestIv = (ImageView) findViewById(R.id.interestIv);
		createIv = (ImageView) findViewById(R.id.createIv);
		meIv = (ImageView) findViewById(R.id.meIv);
		helpIv = (ImageView) findViewById(R.id.helpIv);
		
		dot_interest = (ImageView) findViewById(R.id.dot_interest);
		dot_me = (ImageView) findViewById(R.id.dot_me);
		dot_help = (ImageView) findViewById(R.id.dot_help);
		moreImageView = (ImageView) findViewById(R.id.more);
		moreImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same button toggles the menu: a second tap closes it, and a new PopupWindow
				// is built each time it opens.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					View popupView = getLayoutInflater().inflate(R.layout.popup_menu_layout, null, false);
					// Not focusable; with setOutsideTouchable, a touch outside the menu also
					// closes it.
					popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,false);
					popupWindow.setOutsideTouchable(true);
					TextView modifyPasswordTextView = (TextView) popupView.findViewById(R.id.popup_menu_modifypassword);
					modifyPasswordTextView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							Intent intent = new Intent(MainActivity.this,ModifyPasswordActivity.class);
							startActivity(intent);
						}
					});
					TextView exitTextView = (TextView) popupView.findViewById(R.id.popup_menu_exit);
					exitTextView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							// Request code 5 is the one onActivityResult checks before it logs the
							// user out.
							showExitDialog(5);
						}
					});
					TextView cancelTextView = (TextView) popupView.findViewById(R.id.popup_menu_cancel);
					cancelTextView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
					
					popupWindow.showAsDropDown(moreImageView,0,0);
				}
			}
		});
		// Runs after every view is bound, because the goto methods write to title_tv, search_iv,
		// the tab icons and the badge dots.
		initFragment(savedInstanceState,false);
		dealBottomButtonsClickEvent();
		
		// Starts the reminder loop, which polls every minute until onDestroy interrupts it.
		remindThread = new Thread(runnable);
		remindThread.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the Me tab each time the activity comes back while that tab is current, for
		// example after returning from the password screen.
		if(showIn == 3&&meFragment != null)
		{
			meFragment.refreshMe();
		}
	}
	
	/**
	 * Opens MyAlertDialog as a confirmation screen; its answer comes back through onActivityResult
	 * under the given request code as the boolean extra "isCancel".
	 */
	private void showExitDialog(int code){
		Intent intent=new Intent(this,MyAlertDialog.class);
		intent.putExtra("msg", "确认注销?");
		intent.putExtra("okText",getString(R.string.yes));
		intent.putExtra("cancelText",getString(R.string.no));
		intent.putExtra("cancel", true);
		startActivityForResult(intent, code);
	}
	
	/**
	 * Whatever button position the dialog reports, it logs out only when a stored user exists; on
	 * success it clears the user and returns to the newest tab, and on failure it shows the server
	 * message as a toast.
	 */
	private void exitApp(){
		ExitDialog dialog = new ExitDialog(MainActivity.this);
		dialog.setListener(new ExitOnClickListener() {
			
			@Override
			public void onDialogBtnClickListener(int position) {
				if(UserUtil.getUser(mContext)!=null){
					RequestingServer.logout(MainActivity.this,new AsyncHttpGetDataListener() {
						
						@Override
						public void onSuccess(Object data) {
							UserUtil.clearUser(MainActivity.this);
							gotoNewest();
						}
						
						@Override
						public void onFailure(String content) {
							Utiles.getToast(MainActivity.this, content).show();
						}
					});
				}
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The four keys must match those that initFragment reads back, so restored fragments are
		// reused instead of being added a second time.
		super.onSaveInstanceState(outState);
		if (newestFragment!=null) {
			fragmentManager.putFragment(outState,"newest", newestFragment);
		}
		if (interestFragment!=null) {
			fragmentManager.putFragment(outState,"interest", interestFragment);
		}
		if (helpFragment!=null) {
			fragmentManager.putFragment(outState,"help", helpFragment);
		}
		if (meFragment!=null) {
			fragmentManager.putFragment(outState,"me", meFragment);
		}
	}
	
	/**
	 * Restores any saved fragments, then chooses the first tab from the launching intent's
	 * "aimtype" extra.
	 */
	private void initFragment(Bundle savedInstanceState,boolean refresh){
		if (savedInstanceState!=null) {
			newestFragment = (BriefFragmentNew) fragmentManager.getFragment(savedInstanceState,"newest");
			interestFragment = (BriefFragmentNew) fragmentManager.getFragment(savedInstanceState,"interest");
			helpFragment = fragmentManager.getFragment(savedInstanceState,"help");
			meFragment = (MeFragment) fragmentManager.getFragment(savedInstanceState,"me");
		}
		Intent intent = getIntent();
		if(intent != null)
		{
			String type = intent.getStringExtra("aimtype");
			// "me" opens the Me tab and "help" opens Help; "index", any other value or a missing
			// extra opens the newest tab.
			if("me".equals(type))
			{
				gotoMe();
			}
			else if("help".equals(type))
			{
				gotoHelp();
			}
			else if("index".equals(type))
			{
				gotoNewest(); 
			}
			else
			{
				gotoNewest();
			}
		}
		else
		{
			gotoNewest();
 		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in onCreate; unregistering a receiver that was never
		// registered throws, so these calls must stay paired with onCreate.
		this.unregisterReceiver(mMessageReceiver);
		this.unregisterReceiver(broadcastReceiver);
		// The loop stops at its next sleep, because Thread.sleep throws InterruptedException once
		// the interrupt flag is set.
		remindThread.interrupt();
		refreshNewestWork();
		super.onDestroy();
	}
	
	/**
	 * Because refreshState resets every icon to its selector drawable, the selected icon must be
	 * set after it, or it would be overwritten.
	 */
	private void gotoNewest(){
		MobclickAgent.onEvent(mContext,"new");
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragement(ft);
		if (newestFragment==null) {
			newestFragment = new BriefFragmentNew();
			Bundle bundle = new Bundle();
			bundle.putInt("type", WorkLayout.TYPE_NEWEST);//最新
			newestFragment.setArguments(bundle);
			ft.add(R.id.fragmentRoot, newestFragment);
		}else {
			ft.show(newestFragment);
		}
		// Reloads only when this tab was already current, which includes the first call, since
		// showIn starts at 0; switching from another tab just shows the kept fragment.
		if(showIn == 0)
		{
			newestFragment.refreshData();
		}
		title_tv.setText(getString(R.string.mashup_work));
		search_iv.setVisibility(View.VISIBLE);
		newestIv.setBackgroundResource(R.drawable.new_over);
		ft.commit();
		showIn = 0;
		moreImageView.setVisibility(View.GONE);
		refreshState();
		newestIv.setImageResource(R.drawable.new_over);
	}
	
	private void gotoInterest(){
		MobclickAgent.onEvent(mContext, "Favorite");
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragement(ft);
		// When checkLogin fails, the transaction is never committed, so the queued hides are
		// dropped and the current tab stays on screen.
		if(UserUtil.checkLogin(mContext))
		{
			if (interestFragment==null) {
				interestFragment = new BriefFragmentNew();
				Bundle bundle = new Bundle();
				bundle.putInt("type", WorkLayout.TYPE_INTEREST);//我的关注
				interestFragment.setArguments(bundle);
				ft.add(R.id.fragmentRoot, interestFragment);
			}else {
				ft.show(interestFragment);
			}
			if(showIn == 1)
			{
				interestFragment.refreshData();
			}
			title_tv.setText(getString(R.string.mashup_interest));
			search_iv.setVisibility(View.VISIBLE);
			// Opening the interest tab clears its badge dot.
			dot_interest.setVisibility(View.GONE);
			refreshState();
			interestIv.setImageResource(R.drawable.about_over);
			ft.commit();
			showIn = 1;
			moreImageView.setVisibility(View.GONE);
		}
	}
	/**
	 * Follows the same pattern as gotoInterest, but also shows the overflow menu button, which
	 * only this tab offers.
	 */
	private void gotoMe(){
		MobclickAgent.onEvent(mContext, "User");
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragement(ft);
		// REQUEST_LOGIN_ME is the requestCode used if login is started; on that result with
		// RESULT_OK, gotoMe is called again.
		if(UserUtil.checkLogin(mContext,Const.REQUEST_LOGIN_ME))
		{
			if (meFragment==null) {
				meFragment = new MeFragment();
				ft.add(R.id.fragmentRoot, meFragment);
			}else {
				ft.show(meFragment);
			}
			if(showIn == 3)
			{
				meFragment.refreshMe();
			}
			title_tv.setText(getString(R.string.my));
			search_iv.setVisibility(View.GONE);
			moreImageView.setVisibility(View.VISIBLE);
			refreshState();
			dot_me.setVisibility(View.GONE);
			meIv.setImageResource(R.drawable.me_over);
			ft.commit();
			showIn = 3;
		}
	}
	/**
	 * Help needs no login and is always shown; if its badge dot was visible, the fragment is told
	 * to show the update before the dot is hidden.
	 */
	private void gotoHelp(){
		MobclickAgent.onEvent(mContext, "Help");
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragement(ft);
		if (helpFragment==null) {
			helpFragment = new HelpFragment();
			ft.add(R.id.fragmentRoot, helpFragment);
		}else {
			ft.show(helpFragment);
		}
		ft.commit();
		title_tv.setText(getString(R.string.help));
		search_iv.setVisibility(View.GONE);
		
		if(dot_help.getVisibility() == View.VISIBLE)
		{
			((HelpFragment)helpFragment).showUpdate();
			dot_help.setVisibility(View.GONE);
		} 
		showIn = 4;
		moreImageView.setVisibility(View.GONE);
		refreshState();
		helpIv.setImageResource(R.drawable.help_over);
	}

	/**
	 * Each tab click first closes an open overflow menu, so it does not stay on screen over the
	 * new tab.
	 */
	private void dealBottomButtonsClickEvent() {
		newestIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				gotoNewest();
			}
		});

		interestIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				gotoInterest();
			}
		});

		createIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				MobclickAgent.onEvent(mContext, "create");
				Intent intent = new Intent(MainActivity.this,CreationActivity.class);
				// Request code 8 makes onActivityResult switch to the newest tab when the creation
				// screen returns RESULT_OK.
				startActivityForResult(intent, 8);
				moreImageView.setVisibility(View.GONE);
			}
		});

		meIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				gotoMe();
			}
		});

		helpIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				gotoHelp();
			}
		});

	}

	/**
	 * Queues a hide for each fragment that exists; the caller then adds or shows exactly one
	 * fragment and commits.
	 */
	public void hideFragement(FragmentTransaction transaction){
		if (newestFragment!=null) {
			transaction.hide(newestFragment);
		}
		if (interestFragment!=null) {
			transaction.hide(interestFragment);
		}
		if (helpFragment!=null) {
			transaction.hide(helpFragment);
		}
		if (meFragment!=null) {
			transaction.hide(meFragment);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 5 is the logout confirmation; the server logout runs only if the user did not
		// cancel and a stored user exists.
		if(requestCode==5&&resultCode==RESULT_OK&&data!=null){
			boolean isCancel = data.getBooleanExtra("isCancel", false);
			if (!isCancel) {
				if(UserUtil.getUser(mContext)!=null){
					RequestingServer.logout(this,new AsyncHttpGetDataListener() {
						
						@Override
						public void onSuccess(Object data) {
							UserUtil.clearUser(MainActivity.this);
							gotoNewest();
						}
						
						@Override
						public void onFailure(String content) {
							Utiles.getToast(MainActivity.this, content).show();
						}
					});
				}
			}
		}
		// Code 0 carries back an updated works list and a position, which are handed to the list
		// fragment of the current tab.
		if(requestCode==0)
		{
			if(data != null)
			{
				int pos = data.getIntExtra("position", 0);
				ArrayList<Works>newWorksList = (ArrayList<Works>) data.getSerializableExtra("worksList");
				Log.i("MainActivity", "onActivityResult "+pos);
				Log.i("MainActivity", "onActivityResult "+newWorksList.size());
				// On the Me or Help tab (showIn 3 or 4) the returned list is not used.
				if(showIn == 0)
				{
					newestFragment.onBack(newWorksList, pos);
				}
				else if(showIn == 1)
				{
					interestFragment.onBack(newWorksList, pos);
				}
			}
			else
			{
				Log.i("MainActivity", "intent is null ");
			}
			
		}
		else if(requestCode == Const.REQUEST_LOGIN && resultCode == RESULT_OK)
		{
			
			Log.i("MainActivity", "onActivityResult  showIn="+showIn);
			// After a login started elsewhere succeeds, the current tab is rebuilt so it shows the
			// logged-in content.
			if(showIn == 1&&interestFragment!= null)//我的关注
			{
				gotoInterest();
			}
			if(showIn == 3&&meFragment!=null)//我的
			{
				gotoMe();
			}
		}
		// A login begun from the Me tab returns to gotoMe, and a successful creation (code 8)
		// returns to the newest tab.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode) {
			case Const.REQUEST_LOGIN_ME://登录
				gotoMe();
				break;
			case 8://创客
				gotoNewest();
				break;
			}
		}
	}

	/**
	 * Maps the "red" extra to a badge: review, attention and like go to Me, feed goes to Interest,
	 * and newver shows or hides Help.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("RedDot".equals(action))
			{
				String red = intent.getStringExtra("red");
				if("newreview".equals(red) || "newattention".equals(red) || "newlike".equals(red))
				{
					dot_me.setVisibility(View.VISIBLE);
				}
				else if("newfeed".equals(red))
				{
					dot_interest.setVisibility(View.VISIBLE);
				}
				else if("newver".equals(red))
				{
					// The "show" extra defaults to true; runnable never adds it, so its "newver"
					// broadcasts always show the dot.
					boolean show = intent.getBooleanExtra("show", true);
					if(show)
					{
						dot_help.setVisibility(View.VISIBLE);
					}
					else
					{
						dot_help.setVisibility(View.GONE);
					}
					
				}
			}
		}
	};
	
	/**
	 * Each pass sends one reminder request, then sleeps a minute; the reply, whenever it arrives,
	 * is turned into broadcasts.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			while(true)
			{
				RequestingServer.getUserRemind(mContext,new AsyncHttpGetDataListener() {
					
					@Override
					public void onSuccess(Object data) {
						RedDot red = (RedDot)data;
						Log.i(TAG, red.toString());
						Intent intent;
						// The flags are compared as the string "true"; each flag that is set gives
						// its own "RedDot" broadcast, so one reply can light several dots.
						if("true".equals(red.has_new_review))
						{
							intent = new Intent("RedDot");
							intent.putExtra("red", "newreview");
							sendBroadcast(intent);
						}
						if("true".equals(red.has_new_feed))
						{
							intent = new Intent("RedDot");
							intent.putExtra("red", "newfeed");
							sendBroadcast(intent);
						}
						if("true".equals(red.has_new_like))
						{
							intent = new Intent("RedDot");
							intent.putExtra("red", "newlike");
							sendBroadcast(intent);
						}
						if("true".equals(red.has_new_attention))
						{
							intent = new Intent("RedDot");
							intent.putExtra("red", "newattention");
							sendBroadcast(intent);
						}
						if("true".equals(red.has_new_ver))
						{
							intent = new Intent("RedDot");
							intent.putExtra("red", "newver");
							sendBroadcast(intent);
						}
					}
					
					@Override
					public void onFailure(String content) {
					}
				});
				
				try {
					// The InterruptedException is the loop's only exit: returning ends the thread
					// that onCreate started.
					Thread.sleep(60*1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};
	
	/**
	 * Resets all five tab icons to their unselected selector drawables; each goto method then
	 * marks its own tab.
	 */
	public void refreshState(){
		newestIv.setImageResource(R.drawable.new_selector);
		interestIv.setImageResource(R.drawable.about_selector);
		createIv.setImageResource(R.drawable.create_selector);
		meIv.setImageResource(R.drawable.me_selector);
		helpIv.setImageResource(R.drawable.help_selector);
	}
	
	public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String TAG = "MainActivity";
	private MessageReceiver mMessageReceiver;

	/**
	 * Called from onCreate before setContentView; the receiver is kept in mMessageReceiver so
	 * onDestroy can unregister the same instance.
	 */
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects ordered broadcasts, where it lets this receiver run before
        // lower-priority ones.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }
	
	 public class MessageReceiver extends BroadcastReceiver {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // Builds "message : <text>\n" plus "extras : <text>\n" when extras is non-empty
	            // and hands it to setCustomMsg, whose body is empty.
	            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
	                String message = intent.getStringExtra(KEY_MESSAGE);
	                String extras = intent.getStringExtra(KEY_EXTRAS);
	                StringBuilder showMsg = new StringBuilder();
	                showMsg.append(KEY_MESSAGE + " : " + message + "\n");
	                if (!TextUtils.isEmpty(extras)) {
	                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
	                }
	                setCustomMsg(showMsg.toString());
	            }
	        }

	        private void setCustomMsg(String msg){
	        }
	      } 
	 
	 
	 /**
	  * Requests page 1 of the newest works as the activity is destroyed; the result is only
	  * logged.
	  */
	 public void refreshNewestWork(){
			RequestingServer.getWorks(mContext, com.seldetix.mashup.http.Urls.NEWEST_WORK, null, null, 1, null, true, false,new AsyncHttpGetDataListener() {
				
				@Override
				public void onSuccess(Object data) {
					Log.i("MainActivity", "update newest work success.");
				}
				
				@Override
				public void onFailure(String content) {
					Log.i("MainActivity", "update newest work failed.");
				}
			});
		}
	 
}
