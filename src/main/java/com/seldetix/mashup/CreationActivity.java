/*
 * Hosts the editing canvas. Once the layout area has a measured size, it builds a FreeView of
 * exactly that size. Elements then arrive from the launching intent or from ACTION broadcasts.
 * Materials, text and color blocks each go through a server request, a DownloadImage, or both.
 * Only the download callback places the image on the canvas and calls setSaveData to record an
 * undo step. setSelect swaps between the undo/redo bar and the edit bar. textIndex remembers which
 * text element the next "text" broadcast should replace.
 */
package com.seldetix.mashup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;

import com.seldetix.mashup.bean.DraftDetails;
import com.seldetix.mashup.bean.FreeImageInformation;
import com.seldetix.mashup.bean.Image;
import com.seldetix.mashup.bean.TextColor;
import com.seldetix.mashup.bean.TextFont;
import com.seldetix.mashup.bean.TextImage;
import com.seldetix.mashup.dialog.SelectColor;
import com.seldetix.mashup.dialog.SelectFont;
import com.seldetix.mashup.dialog.SelectImage;
import com.seldetix.mashup.fragment.FragmentMaterial;
import com.seldetix.mashup.fragment.FragmentMaterialList;
import com.seldetix.mashup.http.DownloadImage;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.UserUtil;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.FreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创作页：自由画布（FreeView）加素材面板、编辑按钮和“更多”菜单（存草稿、发布、新建、打开草稿）。
 * 素材、文字、色块、草稿都经 "addImageAction" 广播送到这里。
 */
public class CreationActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Senders tell payloads apart by their extras (url, id, type), not by separate actions.
	 */
	public static final String ACTION = "addImageAction";

	/** 修改文字时打开输入页的请求码 */
	private static final int TEXT_CODE = 3;

	/**
	 * Created only in initFreeView, after the first measured layout, so it is null until then.
	 * showBtn checks for that.
	 */
	private FreeView freeView;
	private ArrayList<FreeImageInformation> imageInformationList = new ArrayList<FreeImageInformation>();
	private AbsoluteLayout layout;
	/**
	 * dialog hosts the material panel fragments and dialog_layout is the "more" menu. btn_ll1 is
	 * the bar shown when nothing is selected, and btn_ll2 is the edit bar shown for a selection.
	 */
	private View root, prompt_ll, image_list_ll, btn_ll1, btn_ll2, dialog,
			dialog_layout;
	private View previous_btn, next_btn, adaptive_btn, again_btn,
			modification_text_btn, font_text_btn, color_text_btn;

	/**
	 * fragmentMaterial is created once and reused. fragmentMaterialList is non-null only while a
	 * list is stacked above it, and back() and closePanel test exactly that.
	 */
	private FragmentMaterial fragmentMaterial;
	private FragmentMaterialList fragmentMaterialList;

	/** 正在修改的文字元素的位置，-1 表示输入的文字是新加的 */
	private int textIndex = -1;

	/**
	 * The draft and clear branches act on freeView at once. The other branches start an
	 * asynchronous fetch and touch the canvas only in its callback.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 素材自己的 type 也放在 "type" 里，所以先按 url、id 分，再看 type
			String type = intent.getStringExtra("type");
			// Example: a broadcast with id "5", a url and a type goes to addColorblock, because
			// url is tested before id and type.
			if (intent.hasExtra("url")) {
				addColorblock(intent.getStringExtra("id"),
						intent.getStringExtra("url"));
			} else if (intent.hasExtra("id")) {
				addMaterial(intent.getStringExtra("id"), type);
			} else if ("text".equals(type)) {
				String content = intent.getStringExtra("content");
				// A non-negative index means the modify button opened the text editor. Resetting
				// it to -1 makes the following text broadcast add a new element instead.
				if (textIndex >= 0) {
					modifyText(textIndex, content);
					textIndex = -1;
				} else {
					addText(content);
				}
			} else if ("draft".equals(type)) {
				// The sender puts an ArrayList of DraftDetails under "dataList". Because the cast
				// is unchecked, items of another type would fail only when they are used.
				@SuppressWarnings("unchecked")
				ArrayList<DraftDetails> list = (ArrayList<DraftDetails>) intent
						.getSerializableExtra("dataList");
				freeView.addDraft(list, true);
			} else if ("clear".equals(type)) {
				// 发布成功：清空画布，告诉首页去看最新作品
				freeView.clear();
				CreationActivity.this.setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creation);
		init();
		IntentFilter filter = new IntentFilter(ACTION);
		// Same API 33 split as in BaseMaterialActivity, with the receiver not exported.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Must mirror the registration in onCreate. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Looks up the views, routes every clickable id to onClick, and then puts the screen in its
	 * idle state.
	 */
	private void init() {
		root = findViewById(R.id.root);
		layout = (AbsoluteLayout) findViewById(R.id.layout);
		prompt_ll = findViewById(R.id.prompt_ll);
		image_list_ll = findViewById(R.id.image_list_ll);
		btn_ll1 = findViewById(R.id.btn_ll1);
		btn_ll2 = findViewById(R.id.btn_ll2);
		dialog = findViewById(R.id.dialog);
		dialog_layout = findViewById(R.id.dialog_layout);
		previous_btn = findViewById(R.id.previous_btn);
		next_btn = findViewById(R.id.next_btn);
		adaptive_btn = findViewById(R.id.adaptive_btn);
		again_btn = findViewById(R.id.again_btn);
		modification_text_btn = findViewById(R.id.modification_text_btn);
		font_text_btn = findViewById(R.id.font_text_btn);
		color_text_btn = findViewById(R.id.color_text_btn);

		// Every id here must exist in activity_creation, because a missing view makes
		// setOnClickListener throw. onClick switches over the same ids.
		int[] ids = { R.id.headr_back_iv, R.id.headr_center_btn,
				R.id.right_iv, R.id.previous_btn, R.id.next_btn,
				R.id.adaptive_btn, R.id.delete_btn, R.id.again_btn,
				R.id.modification_text_btn, R.id.reversal_btn,
				R.id.font_text_btn, R.id.copy_btn, R.id.color_text_btn,
				R.id.up_btn, R.id.down_btn, R.id.view_dialog, R.id.btn_save,
				R.id.btn_release, R.id.btn_new, R.id.btn_open, R.id.btn_cancel };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		// showBtn(0, 0) disables both undo and redo. setSelect with false never reads freeView, so
		// both calls work before the canvas exists.
		showBtn(0, 0);
		setSelect(false, false);

		// FreeView 按自己的宽高摆放新元素，所以等画布区量好尺寸再建
		layout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Waits for a positive width. The listener removes itself first, so
						// initFreeView runs exactly once even though global layout fires
						// repeatedly.
						if (layout.getWidth() > 0) {
							layout.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							initFreeView();
						}
					}
				});
	}

	private void initFreeView() {
		// The canvas is placed at 0,0 with the same width and height it is given, so its
		// coordinates match the container.
		freeView = new FreeView(this, imageInformationList, layout.getWidth(),
				layout.getHeight(), image_list_ll, prompt_ll);
		layout.addView(freeView, new AbsoluteLayout.LayoutParams(
				layout.getWidth(), layout.getHeight(), 0, 0));
		// 空画布作为第一步，第一次添加之后才能撤销
		freeView.setSaveData();
		// 从素材详情页“制作”进来
		String id = getIntent().getStringExtra("id");
		// A material id in the launching intent is added straight away, using the type from the
		// same intent.
		if (!TextUtils.isEmpty(id)) {
			addMaterial(id, getIntent().getStringExtra("type"));
		}
	}

	/**
	 * FreeView 每次绘制时调用：撤销、重做是否可用（1 可用，0 不可用）
	 */
	public void showBtn(int previousType, int nextType) {
		// Only the value 1 enables a button; 0 or any other number disables it.
		previous_btn.setEnabled(previousType == 1);
		next_btn.setEnabled(nextType == 1);
		// Adapt is enabled only when a canvas exists and holds an element. The null check covers
		// the call from init, which runs before initFreeView.
		adaptive_btn.setEnabled(freeView != null && freeView.isHasElement());
	}

	/**
	 * 选中元素时显示编辑按钮，否则显示撤销、重做、适配
	 * 
	 * @param isText
	 *            选中的是文字
	 */
	public void setSelect(boolean isSelected, boolean isText) {
		btn_ll1.setVisibility(isSelected ? View.GONE : View.VISIBLE);
		btn_ll2.setVisibility(isSelected ? View.VISIBLE : View.GONE);
		// Only the selected case reads freeView, which describes the element that is currently
		// selected.
		if (isSelected) {
			boolean isColorblock = freeView.isColorblock();
			// Swap cutout is hidden for text and color blocks. Example: a plain material whose
			// type Utiles.isDanse rejects shows the swap button but not the color button.
			again_btn.setVisibility(isText || isColorblock ? View.GONE
					: View.VISIBLE);
			modification_text_btn.setVisibility(isText ? View.VISIBLE
					: View.GONE);
			font_text_btn.setVisibility(isText ? View.VISIBLE : View.GONE);
			color_text_btn.setVisibility(isText || isColorblock
					|| Utiles.isDanse(freeView.getType()) ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * 打开素材面板
	 */
	private void showPanel() {
		// The category fragment is added only once. Later openings just toggle dialog, so it keeps
		// its state.
		if (fragmentMaterial == null) {
			fragmentMaterial = FragmentMaterial.newInstance(this);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.dialog, fragmentMaterial).commit();
		}
		dialog.setVisibility(View.VISIBLE);
	}

	/**
	 * 面板里打开一个分类（或搜索）的素材列表
	 */
	public void showMaterialList(Bundle bundle) {
		// Each call makes a new list fragment and hides, rather than removes, the category
		// fragment so back() can show it again. This requires showPanel to have run first.
		fragmentMaterialList = FragmentMaterialList.newInstance(this);
		fragmentMaterialList.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().hide(fragmentMaterial)
				.add(R.id.dialog, fragmentMaterialList).commit();
	}

	/**
	 * 面板的返回：素材列表回到分类，分类页关闭面板
	 */
	public void back() {
		// Back works on two levels: a list on top is removed, categories are shown again and the
		// field is cleared. Otherwise the whole panel is hidden.
		if (fragmentMaterialList != null) {
			getSupportFragmentManager().beginTransaction()
					.remove(fragmentMaterialList).show(fragmentMaterial)
					.commit();
			fragmentMaterialList = null;
		} else {
			dialog.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// While the panel is open, the back key steps within it instead of leaving the screen.
		if (dialog.getVisibility() == View.VISIBLE) {
			back();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 加上素材：先取它的抠图，下载第一张放到画布中间
	 */
	private void addMaterial(final String id, final String type) {
		// The panel closes before the request, so the user is back on the canvas while the fetch
		// runs.
		closePanel();
		RequestingServer.createGetcutouts(this, id,
				new RequestingServer.AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						@SuppressWarnings("unchecked")
						final List<Image> images = (List<Image>) data;
						// Only the first cutout's org image is placed. The whole list goes along,
						// so again() can offer the others without fetching them again.
						final String url = images.get(0).getOrg();
						new DownloadImage(mContext, url, null, type,
								new Downloaded() {

									@Override
									public void onSuccess(String path) {
										freeView.addImageViewShow(path, id,
												images, null, null, null,
												null, freeView.getWidth(),
												false, url, path, false, type);
										// setSaveData runs only after the element is on the
										// canvas. A successful addition becomes one undo step, and
										// a failed download records none.
										freeView.setSaveData();
									}
								});
					}

					@Override
					public void onFailure(String content) {
					}
				});
	}

	private void addColorblock(final String id, final String url) {
		closePanel();
		// Color blocks need no server lookup because the broadcast already carries their url. Only
		// the download runs, tagged with the type "colorblock".
		new DownloadImage(this, url, null, "colorblock", new Downloaded() {

			@Override
			public void onSuccess(String path) {
				freeView.addImageViewShow(path, id, null, null, null, null,
						null, freeView.getWidth(), false, url, path, true,
						"colorblock");
				freeView.setSaveData();
			}
		});
	}

	/**
	 * 文字由服务器画成图片，文字元素的 id 为 null
	 */
	private void addText(final String text) {
		closePanel();
		// The element is added with a null id. selectColor treats a null id as text and re-renders
		// it through changeText.
		RequestingServer.sfTextGDGetImage(this, text, null, null,
				new RequestingServer.AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						final String url = ((TextImage) data).getImage();
						new DownloadImage(mContext, url, null, "text",
								new Downloaded() {

									@Override
									public void onSuccess(String path) {
										freeView.addImageViewShow(path, null,
												null, null, text, null, null,
												freeView.getWidth(), false,
												url, path, false, "text");
										freeView.setSaveData();
									}
								});
					}

					@Override
					public void onFailure(String content) {
					}
				});
	}

	/**
	 * 按新的内容、字体、颜色重画文字元素，换掉它的图片
	 */
	private void changeText(final int index, final String text,
			final String font, final String color) {
		// Three paths use this method: modifyText passes new words, selectFont a new font, and
		// selectColor a new color for text. Each path keeps the other two values from the element.
		RequestingServer.sfTextGDGetImage(this, text, font, color,
				new RequestingServer.AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						final String url = ((TextImage) data).getImage();
						new DownloadImage(mContext, url, null, "text",
								new Downloaded() {

									@Override
									public void onSuccess(String path) {
										freeView.imageTurn(index, path, text,
												font, color, url);
									}
								});
					}

					@Override
					public void onFailure(String content) {
					}
				});
	}

	private void modifyText(int index, String text) {
		// Reads the current font and color from FreeView's list, so editing the words keeps the
		// styling.
		FreeImageInformation image = freeView.imageInformationList.get(index);
		changeText(index, text, image.getFont(), image.getColor());
	}

	/**
	 * 选字体
	 */
	private void selectFont() {
		// Index and element are captured before the fonts request, so the choice applies to the
		// element selected when the button was pressed.
		final int index = freeView.selectIndex();
		final FreeImageInformation image = freeView.getSelectImage();
		RequestingServer.getFonts(this,
				new RequestingServer.AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						@SuppressWarnings("unchecked")
						List<TextFont> fonts = (List<TextFont>) data;
						final SelectFont selectFont = new SelectFont(
								CreationActivity.this, fonts,
								root.getWidth() / 5);
						selectFont.setListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								selectFont.dismiss();
								changeText(index, image.getText(),
										selectFont.getSelectFont(position),
										image.getColor());
							}
						});
						selectFont.showAtLocation(root, Gravity.BOTTOM, 0, 0);
					}

					@Override
					public void onFailure(String content) {
					}
				});
	}

	/**
	 * 选颜色：文字重画，色块和单色素材重新下载后改色
	 */
	private void selectColor() {
		final int index = freeView.selectIndex();
		final FreeImageInformation image = freeView.getSelectImage();
		RequestingServer.getColors(this,
				new RequestingServer.AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						@SuppressWarnings("unchecked")
						List<TextColor> colors = (List<TextColor>) data;
						final SelectColor selectColor = new SelectColor(
								CreationActivity.this, colors,
								root.getWidth() / 8);
						selectColor.setListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								selectColor.dismiss();
								final String color = selectColor
										.getSelectColor(position);
								// The null-id test is the only text check here. Any element added
								// with a null id takes the server re-render path.
								if (image.getId() == null) {
									changeText(index, image.getText(),
											image.getFont(), color);
								} else {
									new DownloadImage(mContext, image
											.getImageHttpPath(), color, image
											.getType(), new Downloaded() {

										@Override
										public void onSuccess(String path) {
											freeView.imageTurn(index, path,
													null, null, color, null);
										}
									});
								}
							}
						});
						selectColor.showAtLocation(root, Gravity.BOTTOM, 0, 0);
					}

					@Override
					public void onFailure(String content) {
					}
				});
	}

	/**
	 * 换抠图：在素材的几张抠图里选一张替换
	 */
	private void again() {
		final FreeImageInformation image = freeView.getSelectImage();
		// Cutouts are fetched at most once per element and cached with setImageList, so later
		// swaps skip the request. Elements added by addMaterial already carry the list.
		if (image.getImageList() != null) {
			showSelectImage(image, image.getImageList());
		} else {
			RequestingServer.createGetcutouts(this, image.getId(),
					new RequestingServer.AsyncHttpGetDataListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(Object data) {
							image.setImageList((List<Image>) data);
							showSelectImage(image, (List<Image>) data);
						}

						@Override
						public void onFailure(String content) {
						}
					});
		}
	}

	private void showSelectImage(final FreeImageInformation image,
			List<Image> images) {
		// The index is captured when the dialog opens, before the user picks a cutout.
		final int index = freeView.selectIndex();
		final SelectImage selectImage = new SelectImage(this, images,
				root.getWidth() / 4);
		selectImage.setListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectImage.dismiss();
				final String url = selectImage.getSelectPath(position);
				// 改过色的单色素材换图后保持原来的颜色
				new DownloadImage(mContext, url, Utiles.isDanse(image
						.getType()) ? image.getColor() : null, image.getType(),
						new Downloaded() {

							@Override
							public void onSuccess(String path) {
								freeView.imageTurn(index, path, null, null,
										null, url);
							}
						});
			}
		});
		selectImage.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 关掉素材面板（选好素材之后）
	 */
	private void closePanel() {
		// The list fragment is unwound through back() first, so the next showPanel opens on the
		// categories. The panel is then hidden whether or not a list was open.
		if (fragmentMaterialList != null) {
			back();
		}
		dialog.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;
		case R.id.headr_center_btn:
			showPanel();
			break;
		case R.id.right_iv:
			dialog_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.previous_btn:
			freeView.previous();
			break;
		case R.id.next_btn:
			freeView.next();
			break;
		// Adapt and the layer moves are followed by setSaveData here. The other edit buttons only
		// call FreeView.
		case R.id.adaptive_btn:
			freeView.adaptive();
			freeView.setSaveData();
			break;
		case R.id.delete_btn:
			freeView.deleteImage();
			break;
		case R.id.again_btn:
			again();
			break;
		case R.id.modification_text_btn:
			// textIndex is set before launching the editor. If the editor's result arrives before
			// any text broadcast, onActivityResult has already cleared it, and the text is added
			// as a new element.
			textIndex = freeView.selectIndex();
			Intent intent = new Intent(this, EnterContentActivity.class);
			intent.putExtra("content", freeView.getText());
			intent.putExtra("index", textIndex);
			startActivityForResult(intent, TEXT_CODE);
			break;
		case R.id.reversal_btn:
			freeView.reversalImage(layout);
			break;
		case R.id.font_text_btn:
			selectFont();
			break;
		case R.id.copy_btn:
			freeView.copyImage(freeView.getWidth());
			break;
		case R.id.color_text_btn:
			selectColor();
			break;
		case R.id.up_btn:
			// 列表靠后的画在上面
			freeView.onAndDown(false);
			freeView.setSaveData();
			break;
		case R.id.down_btn:
			freeView.onAndDown(true);
			freeView.setSaveData();
			break;
		case R.id.view_dialog:
		case R.id.btn_cancel:
			dialog_layout.setVisibility(View.GONE);
			break;
		// Save and publish both reject an empty canvas with a toast. Only after that check do they
		// require login through UserUtil.checkLogin.
		case R.id.btn_save:
			dialog_layout.setVisibility(View.GONE);
			if (!freeView.isHasElement()) {
				Utiles.getToast(getApplicationContext(),
						getString(R.string.not_image)).show();
			} else if (UserUtil.checkLogin(this)) {
				RequestingServer.savedraft(this,
						freeView.imageInformationList,
						new RequestingServer.AsyncHttpGetDataListener() {

							@Override
							public void onSuccess(Object data) {
								Utiles.getToast(getApplicationContext(),
										getString(R.string.saved_successfully))
										.show();
							}

							@Override
							public void onFailure(String content) {
							}
						});
			}
			break;
		case R.id.btn_release:
			dialog_layout.setVisibility(View.GONE);
			if (!freeView.isHasElement()) {
				Utiles.getToast(getApplicationContext(),
						getString(R.string.not_image)).show();
			} else if (UserUtil.checkLogin(this)) {
				((MashupApplication) getApplication())
						.setImageInformationList(freeView.imageInformationList);
				startActivity(new Intent(this, ReleaseActivity.class));
			}
			break;
		case R.id.btn_new:
			dialog_layout.setVisibility(View.GONE);
			// Clearing records the empty canvas as an undo step and drops the edit bar, since
			// nothing is selected any more.
			freeView.clear();
			freeView.setSaveData();
			setSelect(false, false);
			break;
		case R.id.btn_open:
			dialog_layout.setVisibility(View.GONE);
			if (UserUtil.checkLogin(this)) {
				startActivity(new Intent(this, MyDraftActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 素材面板里的筛选页是用本页打开的，结果交给面板
		if (resultCode == RESULT_OK && requestCode == 10) {
			fragmentMaterialList.onBackRefresh(data);
		} else if (resultCode == RESULT_OK && requestCode == 13) {
			fragmentMaterial.onBackRefresh(data);
		} else if (requestCode == TEXT_CODE) {
			textIndex = -1;
		}
	}

	/**
	 * 下载失败时提示
	 */
	private abstract class Downloaded implements DownloadImage.ImageListener {

		/**
		 * Subclasses implement only onSuccess, so every download started in this class shares this
		 * failure toast.
		 */
		@Override
		public void onFailure(String statusCode) {
			Utiles.getToast(getApplicationContext(),
					getString(R.string.download_fail)).show();
		}
	}
}
