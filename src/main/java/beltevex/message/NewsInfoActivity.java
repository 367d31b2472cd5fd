/*
 * Shows one article screen: it loads the article by id from a server and builds the body as a
 * column of text, image and spacer views inside a list header. The comments appear below it
 * through NewsCommentAdapter. onCreate takes the article id, like count, share URL and image URL
 * from the intent, then initView wires the views and starts the article request. That request's
 * callback, showNewsInfo, fills the title and count fields and attaches the adapter. Clicks on the
 * action bar and on the lazily built share dialog all go through onClick, and a ResizeLayout
 * callback posts messages to InputHandler so the comment edit bar follows the keyboard.
 */
package beltevex.message;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.voicetranslate.utils.ToastUtils;
import com.litesuits.android.log.Log;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ShareUtil;

import xx.calrito.ydt.common.ChoiceItemDialog;
import xx.calrito.ydt.util.CommonUtil;

import beltevex.message.channel.tools.InternetTools;
import beltevex.message.channel.view.ResizeLayout;
import beltevex.wenhou.util.Utils;

/**
 * The activity is passed as a click listener everywhere, so it implements View.OnClickListener
 * through BaseActivity, and onClick serves both the screen buttons and the share dialog rows.
 */
public class NewsInfoActivity extends BaseActivity {

	/**
	 * Article detail request, sent with the map from getHashMap; the URL already carries its own
	 * query part.
	 */
	private final String URL = NetRequestController.BASE_ZIXUN_URL
			+ "articleList.action?a=article";

	/**
	 * Like and comment requests both go through InternetTools.getCommentPostResult.
	 */
	private final String SUPPORT_URL = NetRequestController.BASE_ZIXUN_URL
			+ "articlePraise.action";

	private final String COMMENT_URL = NetRequestController.BASE_ZIXUN_URL
			+ "commentArticle.action";

	private RelativeLayout mBackBtn;
	private LinearLayout mShareLayout;
	private XListView mListView;
	private TextView mCommentBtn;
	private TextView mNoContentTxt;
	private View mNoContentLine;
	private NewsCommentAdapter mAdapter;
	private View mHeaderView;
	private ViewGroup mNewsContainer;
	private TextView mTitleTxt;
	private TextView mTopTitleTxt;
	private TextView mReadCommentTxt;
	private LinearLayout mSupportLayout;
	private LinearLayout mCheckLayout;
	private LinearLayout mCommentLayout;
	private TextView mSupportTxt;
	private TextView mCommenTxt;
	private ProgressDialog mProgressDialog;
	private LinearLayout mEditLayout;
	private EditText mEditText;
	private ImageView mSupportImg;

	/**
	 * Set only when there is no "flag" extra; the other intent path leaves it null.
	 */
	private NewsEntity mEntity;

	/**
	 * MSG_RESIZE is the only message InputHandler acts on; BIGGER and SMALLER travel in arg1 and
	 * say whether the root layout grew or shrank.
	 */
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * binds to the main looper and resize updates run there.
	 */
	private InputHandler mHandler = new InputHandler();
	/**
	 * id is used for every request and broadcast; num is the like count shown until the article
	 * loads, and the fallback when the reply has no "likeCount".
	 */
	private String id;
	private String flag;
	private String num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_activity_news_info);

		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");

		// 当flag为null 数据是新闻的 否则是官方信息的
		if (flag == null) {
			// This path needs a serializable "news_info" extra; its fields seed the id, like
			// count, share link and share image.
			mEntity = (NewsEntity) intent.getSerializableExtra("news_info");
			id = mEntity.mNewsId;
			num = mEntity.mLikeCount;
			shareUrl = mEntity.mArticleUrl;
			imgUrl = mEntity.mImgUrl;
		} else {
			// For example, id "42" gives URLs.IP + "article/infowap/aid/42.html" as the share
			// link, the like count starts at "0" and no image is shared.
			id = intent.getStringExtra("id");
			num = "0";
			shareUrl = URLs.IP + "article/infowap/aid/" + id
					+ ".html";
			imgUrl = "";
		}

		// initView needs id and num from above, since it shows num and starts the article request
		// with id.
		initView();
		initDatas();
		initDialog();
	}

	private void initView() {
		// ime弹出
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.root_layout);
		// A shrinking height, such as 1800 to 1100 when the keyboard opens, is sent as SMALLER and
		// shows the edit bar; any other change, equal heights included, is sent as BIGGER and
		// hides it.
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				// The view change is queued through mHandler as a message instead of being made
				// inside the resize callback.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});

		mListView = (XListView) findViewById(R.id.comment_list);
		// Inflated without a parent and attached to the list only when showNewsInfo gets a
		// successful reply, so the body views it holds appear together with it.
		mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.news_info_header, null);
		mNewsContainer = (ViewGroup) mHeaderView
				.findViewById(R.id.news_container_layout);
		mTitleTxt = (TextView) mHeaderView.findViewById(R.id.news_title_id);
		mReadCommentTxt = (TextView) mHeaderView.findViewById(R.id.news_read_id);// 浏览数目+评论
		// readCount and commentCount still hold their "0" defaults here; showNewsInfo rewrites
		// this line with server values.
		mReadCommentTxt.setText(getString(R.string.found_read) + " " + readCount + " "
				+ getString(R.string.found_coment) + " " + commentCount);
		mNoContentTxt = (TextView) mHeaderView.findViewById(R.id.no_comment_id);
		mNoContentLine = mHeaderView
				.findViewById(R.id.no_comment_line_id);

		mTopTitleTxt = (TextView) findViewById(R.id.news_info_title_id);

		mBackBtn = (RelativeLayout) findViewById(R.id.news_info_btn);

		mSupportLayout = (LinearLayout) findViewById(R.id.support_id);
		mSupportImg = (ImageView) findViewById(R.id.support_img);
		mSupportTxt = (TextView) findViewById(R.id.support_num);
		mSupportTxt.setText(num);

		mCommentLayout = (LinearLayout) findViewById(R.id.comment_id);
		mCheckLayout = (LinearLayout) findViewById(R.id.check_comment_id);
		mCommenTxt = (TextView) findViewById(R.id.comment_num);
		// This text must stay a plain integer, because comment() parses it to add one after each
		// posted comment.
		mCommenTxt.setText(commentCount);

		mShareLayout = (LinearLayout) findViewById(R.id.share_id);

		mEditLayout = (LinearLayout) findViewById(R.id.edit_layout);
		mEditText = (EditText) findViewById(R.id.comment_edit_id);
		mCommentBtn = (TextView) findViewById(R.id.comment_send_id);
		mCommentBtn.setOnClickListener(this);

		mBackBtn.setOnClickListener(this);
		mSupportLayout.setOnClickListener(this);
		mCommentLayout.setOnClickListener(this);
		mCheckLayout.setOnClickListener(this);
		mShareLayout.setOnClickListener(this);

		// The request's callback leaves the progress dialog from initDialog open;
		// hideProgressDialog is the public way to close it.
		getDataFromServer(id);
	}

	private void initDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在请求数据...");
		// Cancelable, so the back key closes it while the article is still loading.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The share rows below live in the dialog from shareNewsInfo, so shareDialog is already
		// built whenever one of them is clicked.
		case R.id.invite_sms_layout:
			// 短信发送

			Uri uri = Uri.parse("smsto:");
			// The bare "smsto:" leaves the recipient open, and the body is the title and link; if
			// no app accepts it, the exception is swallowed and the dialog still closes.
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", title + ":" + shareUrl);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				// no messaging app available on this device
			}

			shareDialog.dismiss();
			break;

		// WeChat, Moments and QQ first check the Utils login helpers; on failure only a toast
		// appears and the dialog stays open for another choice.
		case R.id.invite_wechat_layout:
			if (Utils.iswechatlogin()) {
				shareToWechat1();
				shareDialog.dismiss();
			} else {
				ToastUtils.showToast(this,
						this.getString(R.string.login_wechat));
			}

			break;

		case R.id.invite_sina_microblog_layout:
			shareToSinaMicroblog();
			shareDialog.dismiss();
			break;
		case R.id.news_info_btn:
			finish();
			break;

		// Liking and commenting need a logged-in user; otherwise LoginActivity opens, nothing is
		// sent, and the user must tap again after logging in.
		case R.id.support_id:

			User user = AppContext.getCurrentUser(this);
			if (user == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				support();
			}
			break;

		case R.id.comment_id:
			// Taps for which CommonUtil.isFastDoubleClick returns true are ignored.
			if (!CommonUtil.isFastDoubleClick()) {
				if (AppContext.getCurrentUser(this) == null) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					// The bar is shown and focused before the keyboard is requested; the keyboard
					// then shrinks the layout, and the resize callback keeps the bar visible.
					mEditLayout.setVisibility(View.VISIBLE);
					mEditText.setFocusable(true);
					mEditText.requestFocus();
					showSoftInput();
				}
			}
			break;

		case R.id.check_comment_id:
			// Selection is set from the list's bottom coordinate, moving the list down toward the
			// comments.
			mListView.setSelection(mListView.getBottom());
			break;

		case R.id.share_id:
			shareNewsInfo();

			break;

		// Empty text only shows a toast; TextUtils.isEmpty treats "" as empty, but text made of
		// spaces is still sent.
		case R.id.comment_send_id:

			if (AppContext.getCurrentUser(this) == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				String content = mEditText.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showToast(this,
							getString(R.string.found_null_comment));
				} else {
					comment();
				}
			}
			break;

		case R.id.invite_wechatquan_layout:

			if (Utils.iswechatlogin()) {
				shareToWechatMoments();
				shareDialog.dismiss();
			} else {
				ToastUtils.showToast(this,
						this.getString(R.string.login_wechat));
			}

			break;

		case R.id.invite_qq_layout:

			if (Utils.isqqlogin()) {
				shareToTencentMicroblog();
				shareDialog.dismiss();
			} else {
				ToastUtils.showToast(this, this.getString(R.string.login_qq));
			}

			break;

		case R.id.invite_copy_layout:
			// Copies title and link, separated by two spaces, as plain text.
			ClipboardManager cmb = (ClipboardManager) (getSystemService(CLIPBOARD_SERVICE));
			cmb.setText(title + "  " + shareUrl);
			ToastUtils.showToast(this,
					getString(R.string.invite_copylian_sccuess));
			shareDialog.dismiss();
			break;
		case R.id.invite_close:
			shareDialog.dismiss();
			break;

		case R.id.invite_douban_layout:

			sharetoDouban();
			shareDialog.dismiss();
			break;

		}
	}

	// 分享到微信
	private void shareToWechat() {

		// The choice list offers friends at position 0 and Moments at 1; any other position only
		// closes it, and the Moments branch passes the chosen item's label as the share title.
		String[] items = getResources().getStringArray(R.array.share_item);

		final ChoiceItemDialog dialog = new ChoiceItemDialog(this,
				getString(R.string.share), items);
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {

			@Override
			public void onItemClick(int position, String content) {
				if (position == 0) {
					// 好友

					ShareSDK.initSDK(NewsInfoActivity.this);
					ShareUtil.showShare(true, Wechat.NAME,
							getApplicationContext(), title,
							getString(R.string.app_name), imgUrl, shareUrl);

				} else if (position == 1) {
					// 朋友圈
					ShareSDK.initSDK(NewsInfoActivity.this);
					ShareUtil.showShare(true, WechatMoments.NAME,
							getApplicationContext(), content,
							getString(R.string.app_name), imgUrl, shareUrl);
				}

				dialog.dismiss();
			}
		});

		dialog.show();

	}

	// 分享到微信
	private void shareToWechat1() {

		// Every share helper initializes ShareSDK right before calling ShareUtil.showShare, so no
		// setup is needed elsewhere.
		ShareSDK.initSDK(this);
		ShareUtil.showShare(true, Wechat.NAME, getApplicationContext(), title,
				getString(R.string.app_name), imgUrl, shareUrl);

	}

	private void shareToWechatMoments() {

		ShareSDK.initSDK(this);
		ShareUtil.showShare(true, WechatMoments.NAME, getApplicationContext(),
				title, getString(R.string.app_name), imgUrl, shareUrl);

	}

	private void sharetoDouban() {

		ShareSDK.initSDK(this);

	}

	private void shareToSinaMicroblog() {
		ShareSDK.initSDK(this);
		// For Weibo the link goes inside the text itself and the URL argument is empty.
		ShareUtil.showShare(true, SinaWeibo.NAME, getApplicationContext(),
				"#示例应用APP#" + title + shareUrl + " @示例应用", getString(R.string.app_name),
				imgUrl, "");
	}

	private void shareToTencentMicroblog() {

		ShareSDK.initSDK(this);
		ShareUtil.showShare(true, QQ.NAME, getApplicationContext(), title,
				getString(R.string.app_name), imgUrl, shareUrl);

	}

	/**
	 * Public hooks that drive the XListView's pull-to-refresh and load-more states.
	 */
	public void setRefreshEnable(boolean enable) {
		mListView.setPullRefreshEnable(enable);
	}

	public void setLoadEnable(boolean enable) {
		mListView.setPullLoadEnable(enable);
	}

	public void setRefrsheComplete() {
		mListView.stopRefresh();
		mListView.setRefreshTime("刚刚");
	}

	public void setLoadComplete() {
		mListView.stopLoadMore();
		mListView.setLoadFinish();
	}

	/**
	 * true shows the no-comment text and stops load-more; false hides the text and its divider,
	 * and the divider is left untouched when showing.
	 */
	public void showNoContentLayout(boolean showNoComment) {
		if (showNoComment) {
			mListView.stopLoadMore();
			mNoContentTxt.setVisibility(View.VISIBLE);
		} else {
			mNoContentTxt.setVisibility(View.GONE);
			mNoContentLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the form from getCommentJsonString; a null reply is ignored, a "result" other than
	 * "true" toasts the server's "message", and success updates the counts and reloads the list.
	 */
	private void comment() {
		InternetTools.getCommentPostResult(COMMENT_URL, getCommentJsonString(),
				new InternetTools.OnStrDataListener() {
					@Override
					public void getStr(String strjson) {
						if (strjson != null) {
							try {
								JSONObject obj = new JSONObject(strjson);
								if (obj.getString("result").equals("true")) {
									if (mListener != null) {
										mListener.notifyReFetch();
									}

									mEditLayout.setVisibility(View.GONE);
									hideSoftInput();
									mEditText.setText("");

									// For example, a counter reading "5" becomes 6, and the
									// "comment_count_add" broadcast carries only the article id,
									// not the new count.
									int count = Integer.parseInt(mCommenTxt
											.getText().toString());
									count += 1;

									Intent i = new Intent("comment_count_add");
									i.putExtra("articleid", id);
									sendBroadcast(i);

									mCommenTxt.setText(count + "");
									mReadCommentTxt.setText(getString(R.string.found_read) + " "
											+ readCount + " "
											+ getString(R.string.found_coment) + " " + count);

									// A fresh adapter is built with the new total so the list
									// reloads its comments, keeping pull-refresh off and load-more
									// on as in showNewsInfo.
									mAdapter = new NewsCommentAdapter(
											NewsInfoActivity.this, id, count
													+ "");
									mListView.setAdapter(mAdapter);
									mListView.setOnItemClickListener(mAdapter);
									mListView.setPullRefreshEnable(false);
									mListView.setPullLoadEnable(true);
									mListView.setXListViewListener(mAdapter);
									mListView.setSelection(mListView.getBottom());

									ToastUtils.showToast(
											NewsInfoActivity.this,
											getString(R.string.found_process_success));
								} else {
									ToastUtils
											.showToast(
													NewsInfoActivity.this,
													obj.getString("message")
															.toString());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	private void support() {
		// Uses the same form as the article request; there is no local check for an earlier like,
		// so the server's "message" is toasted when it refuses.
		InternetTools.getCommentPostResult(SUPPORT_URL, getHashMap(id),
				new InternetTools.OnStrDataListener() {
					@Override
					public void getStr(String strjson) {
						// The reply text serves as both log tag and message.
						Log.e(strjson, "strjson--->" + strjson);
						if (strjson != null) {

							try {
								JSONObject obj = new JSONObject(strjson);
								if (obj.getString("result").equals("true")) {
									mSupportImg
											.setImageResource(R.drawable.discovery_news_detail_action_support_done);

									// For example, "12" becomes 13; the "support_count_add"
									// broadcast carries the article id, and the icon switches to
									// the done state.
									int count = Integer.parseInt(mSupportTxt
											.getText().toString());
									count += 1;

									Intent i = new Intent("support_count_add");
									i.putExtra("articleid", id);
									sendBroadcast(i);

									mSupportTxt.setText(count + "");
								} else {
									ToastUtils.showToast(NewsInfoActivity.this,
											obj.getString("message"));
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
							}

						}
					}
				});
	}

	private void getDataFromServer(String articleId) {
		InternetTools.getGetResult(URL, getHashMap(articleId),
				new InternetTools.OnStrDataListener() {
					@Override
					public void getStr(String strjson) {

						// The header text and list are made visible only after a non-null reply.
						if (strjson != null) {
							showNewsInfo(strjson);
							mReadCommentTxt.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.VISIBLE);
						}

					}
				});
	}

	/**
	 * With user uid "7" and id "42" this gives {userId=7, sysId=4, articleId=42}; userId is left
	 * out for anonymous readers.
	 */
	private HashMap<String, String> getHashMap(String articleId) {
		HashMap<String, String> map = new HashMap<String, String>();
		User currentUser = AppContext.getCurrentUser(this);
		if (currentUser != null) {
			String userId = currentUser.getUid();
			map.put("userId", userId);
		}
		map.put("sysId", "4");
		map.put("articleId", articleId);
		return map;
	}

	/**
	 * The same three keys as getHashMap, built as JSON text for the field id.
	 */
	private String getJsonString() {
		JSONObject params = new JSONObject();
		try {
			User currentUser = AppContext.getCurrentUser(this);
			if (currentUser != null) {
				String userId = currentUser.getUid();
				params.put("userId", userId);
			}
			params.put("sysId", "4");
			params.put("articleId", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	/**
	 * Adds username and the edit text to the usual keys; any exception is printed and the map
	 * filled so far is returned.
	 */
	private HashMap<String, String> getCommentJsonString() {
		HashMap<String, String> param = new HashMap<String, String>();
		try {
			User currentUser = AppContext.getCurrentUser(this);
			if (currentUser != null) {
				String userId = currentUser.getUid();
				param.put("userId", userId);
			}
			param.put("sysId", "4");
			param.put("username", currentUser.username);
			param.put("articleId", id);
			param.put("comment", mEditText.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * Filled by showNewsInfo; title also goes into every share text.
	 */
	String title;
	String date;
	String username;
	String readerLiked;
	String readCount = "0";
	/**
	 * Also read and written through getCommentCount and setCommentCount.
	 */
	private String commentCount = "0";

	String shareUrl;
	String imgUrl;
	/**
	 * Built on the first share tap and reused afterwards.
	 */
	Dialog shareDialog;

	/**
	 * The reply needs "result" equal to "true" and a "data" object, re-parsed from its string
	 * form; any missing key or parse error jumps to the catch, keeping the views added so far and
	 * skipping the rest.
	 */
	private void showNewsInfo(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.getString("result").equals("true")) {
				JSONObject dataObj = new JSONObject(obj.getString("data"));
				title = dataObj.getString("title");
				date = dataObj.getString("date");
				username = dataObj.getString("username");
				readerLiked = dataObj.getString("readerLiked");
				readCount = dataObj.getString("readCount");
				commentCount = dataObj.getString("commentCount");

				mAdapter = new NewsCommentAdapter(this, id, commentCount);
				// The header is added before setAdapter, the order ListView requires on older
				// platform versions.
				mListView.addHeaderView(mHeaderView);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(mAdapter);
				mListView.setPullRefreshEnable(false);
				mListView.setPullLoadEnable(true);
				mListView.setXListViewListener(mAdapter);

				// Only "1" selects the done icon; any other value shows the to-do icon.
				if (readerLiked.equals("1")) {
					mSupportImg
							.setImageResource(R.drawable.discovery_news_detail_action_support_done);
				} else {
					mSupportImg
							.setImageResource(R.drawable.discovery_news_detail_action_support_to_do);
				}

				mReadCommentTxt.setText(getString(R.string.found_read) + " "
						+ readCount + " " + getString(R.string.found_coment)
						+ " " + commentCount);
				mCommenTxt.setText(commentCount);
				// the article's own count: a link opened with only the id starts at "0"
				mSupportTxt.setText(dataObj.optString("likeCount", num));

				mTopTitleTxt.setText(title);

				showDetail(title, date);

				// "content" holds a JSON array, as text, of blocks in display order: type 1 is
				// HTML text, 2 an image URL, 0 a spacer; other types are skipped.
				String result = dataObj.getString("content");
				JSONArray resultArray = new JSONArray(result);

				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject jo = resultArray.getJSONObject(i);
					int type = jo.getInt("type");
					String text = jo.getString("text");
					if (1 == type) {
						addTextView(text);
					} else if (2 == type) {

						// Relative paths get the server prefix, so "upload/a.jpg" becomes URLs.IP
						// + "upload/a.jpg"; an empty text is prefixed too.
						if (!TextUtils.isEmpty(text)
								&& text.startsWith("http")) {
							addImageView(text);
						} else {
							addImageView(URLs.IP + text);
						}

					} else if (0 == type) {
						addBrTextView();
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A blank, full-width view 10dp tall used as a vertical gap.
	 */
	private void addBrTextView() {
		TextView tv = new TextView(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(this, 10));
		mNewsContainer.addView(tv, lp);
	}

	private void addTextView(String text) {

		TextView tv = new TextView(this);
		tv.setTextSize(18.0f);
		tv.setLineSpacing(1.0f, 1.2f);
		// The auto-link mask is set before setText, since links are detected when the text is set;
		// LinkMovementMethod lets taps reach them.
		tv.setAutoLinkMask(Linkify.ALL);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setTextColor(Color.parseColor("#545454"));
		// Html.fromHtml renders the block's markup into styled text.
		tv.setText(Html.fromHtml(text));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.leftMargin = CommonUtil.dp2px(this, 15);
		lp.rightMargin = CommonUtil.dp2px(this, 15);
		mNewsContainer.addView(tv, lp);
	}

	/**
	 * The grey background shows while the app-wide image loader fetches the picture with the
	 * news-image cache options.
	 */
	private void addImageView(String text) {
		ImageView iv = new ImageView(this);
		iv.setBackgroundColor(Color.LTGRAY);
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		AppContext.getInstance().imageLoader.displayImage(
				text,
				iv,
				AppContext.getInstance().cacheOptionsForNewsImg);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.leftMargin = CommonUtil.dp2px(this, 15);
		lp.rightMargin = CommonUtil.dp2px(this, 15);

		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

		// With a wrapping height, adjustViewBounds keeps the picture's aspect ratio at full width.
		iv.setAdjustViewBounds(true);
		mNewsContainer.addView(iv, lp);
	}

	private void showDetail(String title, String date) {
		// The header title is set but hidden; mTopTitleTxt shows the visible title.
		mTitleTxt.setText(title);
		// 先不显示子title
		mTitleTxt.setVisibility(View.GONE);
	}

	private void showSoftInput() {
		// A zero-delay Timer runs the keyboard request on the Timer's own thread after the click
		// returns; each call creates a new Timer.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEditText, 0);
			}
		}, 0);
	}

	private void hideSoftInput() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// Uses the edit field's window token, so it closes the keyboard opened for that
				// field.
				inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(),
						0);
			}
		}, 0);
	}

	/**
	 * Holds one listener; registering another replaces it, and it is told only after a successful
	 * comment.
	 */
	private NotifyCommentListener mListener;

	public void registerCommentListener(NotifyCommentListener listener) {
		this.mListener = listener;
	}

	/**
	 * BIGGER hides the edit bar, while SMALLER or any other arg1 shows it.
	 */
	class InputHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				switch (msg.arg1) {
				case BIGGER:
					mEditLayout.setVisibility(View.GONE);
					break;
				default:
					mEditLayout.setVisibility(View.VISIBLE);
					break;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 分享当前资讯
	 */
	private void shareNewsInfo() {

		// Each row routes its click back to onClick, where the row id picks the target.
		if (shareDialog == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.new_dialog_meeting_invite, null);
			((TextView) view.findViewById(R.id.share_title_tv))
					.setText(R.string.share_to);

			view.findViewById(R.id.invite_wechat_layout)
					.setOnClickListener(this);
			view.findViewById(R.id.invite_wechatquan_layout)
					.setOnClickListener(this);
			view.findViewById(R.id.invite_sina_microblog_layout)
					.setOnClickListener(this);
			view.findViewById(R.id.invite_qq_layout).setOnClickListener(this);
			view.findViewById(R.id.invite_douban_layout).setOnClickListener(
					this);
			view.findViewById(R.id.invite_sms_layout).setOnClickListener(this);
			view.findViewById(R.id.invite_copy_layout).setOnClickListener(this);
			view.findViewById(R.id.invite_close).setOnClickListener(this);

			shareDialog = new Dialog(this, R.style.myDialogTheme);
			shareDialog.setContentView(view);
			setDialogLocation(shareDialog);
		}

		shareDialog.show();
	}

	/**
	 * Centers the dialog at full width with wrapping height and dims the screen behind it to 0.7.
	 */
	private void setDialogLocation(Dialog dialog) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.x = 0;
		params.y = 0;
		params.dimAmount = 0.7f;
		window.setAttributes(params);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the count as text, either from the server reply or from setCommentCount.
	 */
	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

}
