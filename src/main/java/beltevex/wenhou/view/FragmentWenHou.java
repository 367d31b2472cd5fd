/*
 * Shows phrase categories grouped by language in a PinnedSectionListView. onCreateView posts a
 * request for the language kinds of the current title code. It then posts one detail request per
 * language; each response becomes DetailItemData rows keyed by language name, and the whole map is
 * pushed to the adapter again. The list calls back here for item clicks, section deletes, language
 * clicks and delete permission. The title list and reset listener are static, set by getInstance
 * and shared by all instances. setTitleCode should be called before onCreateView, otherwise 0 is
 * used in the requests.
 */
package beltevex.wenhou.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.ui.widget.CustomProgressDialog;

import com.alibaba.fastjson.JSON;
import com.example.voicetranslate.BaseFragment;
import com.example.voicetranslate.beans.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import beltevex.message.channel.tools.InternetTools;
import beltevex.wenhou.activity.DetailsActivity;
import beltevex.wenhou.bean.DetailItemData;
import beltevex.wenhou.bean.KindDeatilResult;
import beltevex.wenhou.bean.KindDetailBean;
import beltevex.wenhou.bean.KindsBean;
import beltevex.wenhou.bean.LangKindResult;
import beltevex.wenhou.bean.TitleResult;
import beltevex.wenhou.fudong.PinnedSectionListView;
import beltevex.wenhou.util.Utils;

public class FragmentWenHou extends BaseFragment implements PinnedSectionListView.OnItemClickListen, PinnedSectionListView.OnDataDeleteListener, PinnedSectionListView.OnLanguageClickListener, PinnedSectionListView.OnCanDeleteListener {
	private Context context;
	private View rootView;
	private PinnedSectionListView mListView;
	/**
	 * Set by onAttach and cleared by onDetach. Detail responses that arrive while detached only
	 * close the dialog.
	 */
	private boolean isAttched;
	/**
	 * Raw detail results per language name. itemClick indexes into them with a row's soucePos.
	 */
	private Map<String, List<KindDeatilResult>> mKindDeatilList = new HashMap<String, List<KindDeatilResult>>();// 短语详情集合
	private List<LangKindResult> mLangKindsList = new ArrayList<LangKindResult>();// 语言种类集合
	/**
	 * Flat list of every row across languages. onDelete uses its size to decide whether to reset
	 * the parent.
	 */
	private List<DetailItemData> mlistViewDatas = new ArrayList<DetailItemData>();
	/**
	 * Rows per language name. This is the map the adapter receives on every refresh.
	 */
	private Map<String, List<DetailItemData>> mapAll = new HashMap<String, List<DetailItemData>>();
	/**
	 * Language name mapped to its index in mLangKindsList at load time, reused when a language is
	 * clicked.
	 */
	private Map<String, Integer> positionAll = new HashMap<String, Integer>();
	private int mTitileCode;
	/**
	 * Static, so each fragment sees the values from the latest getInstance call.
	 */
	private static List<TitleResult> mTitleList;
	private static OnResetParentListener mResetParentListener;
	private CustomProgressDialog mProgressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_wenhou, container, false);
		mListView = (PinnedSectionListView) rootView.findViewById(R.id.listView);
		context = getActivity();
		mListView.setOnItemListener(this);
		mListView.setDeleteListener(this);
		mListView.setCanDeleteListener(this);
		// The list receives the title code as it stands now; later setTitleCode calls do not reach
		// it.
		mListView.setLanguageClickListener(this, mTitileCode);
		getLangKinds();
		return rootView;

	}

	/**
	 * Overwrites the shared statics, so an earlier instance now sees the new titles and listener
	 * too.
	 */
	public static FragmentWenHou getInstance(List<TitleResult> titleList, OnResetParentListener onResetParentListener) {
		FragmentWenHou wenhou = new FragmentWenHou();
		mTitleList = titleList;
		mResetParentListener = onResetParentListener;
		return wenhou;

	}

	/**
	 * Each call creates a new dialog and replaces the reference. The user can cancel it with back.
	 */
	private void showLoading() {
		mProgressDialog = CustomProgressDialog.createDialog(context);
		mProgressDialog.setMessage("正在请求数据...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

	}

	/**
	 * Exceptions are swallowed, so calling this with no dialog shown or already dismissed does
	 * nothing.
	 */
	private void dissmisLoading() {
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}

	}

	public void setTitleCode(int code) {
		this.mTitileCode = code;
	}

	public void onafd() {

	}

	/**
	 * 获取语言种类
	 */
	private void getLangKinds() {
		// 如果mLangKindsList中有数据直接添加, 否则从网络请求json数据
		if (mLangKindsList.size() > 0) {
			// Languages are already cached, so the existing sections are pushed to the adapter
			// without a network call.
			addDataIntoAdapter();
		} else {
			showLoading();
			// The request body carries the title code as "type".
			String json = Utils.getLangKindJsonString(AppContext.getCurrentUser(getActivity()), mTitileCode, mActivity);
			InternetTools.getPostResult(NetRequestController.KIND_URL, json, new InternetTools.OnStrDataListener() {

				@Override
				public void getStr(String strjson) {
					if (strjson != null) {
						KindsBean bean = JSON.parseObject(strjson, KindsBean.class);
						boolean result = bean.getResult();
						if (result) {
							List<LangKindResult> list = bean.getData().getResults();
							if (list != null) {
								mLangKindsList.addAll(list);
								// On a successful response the languages are cached first, then
								// each section is loaded with 3 rows.
								getKindDetail(3);

							} else {
								dissmisLoading();
							}

						}
					}

				}
			});
		}
	}

	/**
	 * 将数据加载到Listview中
	 */
	private void addDataIntoAdapter() {
		mListView.getAdapter().addDataAll(mapAll, mLangKindsList);
	}

	/**
	 * 取出短语条目列表的详细信息
	 */
	private void getKindDetail(int pageSize) {
		// 已有详情数据时只关闭加载框, 否则逐个语言从网络获取json数据
		if (mKindDeatilList.size() > 0) {
			// Details already loaded only need the dialog closed.
			dissmisLoading();
		} else {
			// One request per language. Each response is handled on its own and redraws the
			// sections loaded so far.
			for (int i = 0; i < mLangKindsList.size(); i++) {
				String name = mLangKindsList.get(i).getName();
				getDetailOfKind(i, name, mLangKindsList.get(i).getCode(), pageSize);
			}
		}
	}

	/**
	 * The parameters are final so the callback can use them once the response arrives.
	 */
	private void getDetailOfKind(final int position, final String lanName, String lanCode, int pageSize) {
		final String name = lanName;
		String json = getJsonString(lanCode, pageSize);
		InternetTools.getPostResult(NetRequestController.URL_KIND_DETAIL_POST, json, new InternetTools.OnStrDataListener() {

			@Override
			public void getStr(String strjson) {
				try {
					Log.e("strjson", "短语list--->" + strjson);
					// A detached fragment must not touch its list, so only the dialog is closed.
					if (isAttched) {
						if (strjson != null) {
							KindDetailBean detail = JSON.parseObject(strjson, KindDetailBean.class);
							List<KindDeatilResult> list = detail.getData().getResults();
							if (list != null && list.size() > 0) {
								// The dialog closes on the first non-empty response, before other
								// languages arrive.
								dissmisLoading();
								loadMoreKindDetailListView(position, name, list);
							} else {
								dissmisLoading();

							}
						} else {
							dissmisLoading();
						}
					} else {
						dissmisLoading();
					}
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * firstLetter holds the language name as the section key. soucePos holds the index in list,
	 * which lets itemClick find the raw result again.
	 */
	private void loadMoreKindDetailListView(int position, String key, List<KindDeatilResult> list) {

		List<DetailItemData> detaList = new ArrayList<DetailItemData>();
		for (int i = 0; i < list.size(); i++) {
			DetailItemData myData = new DetailItemData();
			myData.firstLetter = key;
			myData.soucePos = i;
			myData.source = list.get(i).getCorpusEntity().getSourceText();
			myData.target = list.get(i).getCorpusEntity().getTargetText();
			myData.data = list.get(i).getName();
			myData.num = list.get(i).getCorpusNum();
			myData.code = mTitileCode + "";
			myData.photoPath = list.get(i).getPhotoPath();
			myData.sourceLanguage = list.get(i).getSourceLanguage();
			myData.targetLanguage = list.get(i).getTargetLanguage();
			mlistViewDatas.add(myData);
			detaList.add(myData);
		}
		// put replaces earlier entries for this language, so a reload swaps the section instead of
		// adding a second one.
		mKindDeatilList.put(key, list);
		mapAll.put(key, detaList);
		positionAll.put(key, position);
		mListView.getAdapter().addDataAll(mapAll, mLangKindsList);

	}

	/**
	 * Example body: {"sysId":"4","userId":...,"i18nLang":...,"data":{"type":"<title
	 * code>","pageNum":1,"pageSize":3,"targetLanguage":code}}. The page is always 1, so more rows
	 * come from a larger page size.
	 */
	private String getJsonString(String code, int pageSize) {
		JSONObject params = new JSONObject();

		try {

			JSONObject data = new JSONObject();

			String userid = "";
			User currentUser = AppContext.getCurrentUser(getActivity());
			if (currentUser != null) {
				userid = currentUser.getUid();
			}
			params.put("sysId", "4");
			params.put("userId", userid);
			params.put("i18nLang", SharedPreferenceUtil.getHashMap(mActivity));

			params.put("data", data);
			data.put("type", mTitileCode + "");
			data.put("pageNum", 1);
			data.put("pageSize", pageSize);
			data.put("targetLanguage", code);

		} catch (Exception e) {

		}
		return params.toString();

	}

	@Override
	public void itemClick(DetailItemData data) {
		String key = data.firstLetter;
		int pos = data.soucePos;
		// Finds the clicked phrase through its section key and its index within that section.
		KindDeatilResult result = mKindDeatilList.get(key).get(pos);

		Intent it = new Intent(getActivity(), DetailsActivity.class);
		it.putExtra("extra_id", result.getCorpusEntity().getCorpusLibId());
		it.putExtra("title", result.getName());
		it.putExtra("count", result.getCorpusNum());
		it.putExtra("kind", key);
		it.putExtra("target", result.getTargetLanguage());

		startActivity(it);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		isAttched = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		isAttched = false;
	}

	public int getTitleSize() {
		return mTitleList == null ? 0 : mTitleList.size();
	}

	public interface OnResetParentListener {
		void OnResetParent();
	}

	/**
	 * Drops a whole language section from the raw results, the flat rows and the language list,
	 * then refreshes the adapter.
	 */
	@Override
	public void onDelete(DetailItemData data) {
		// With nothing loaded there is nothing to remove.
		if (mKindDeatilList == null || mKindDeatilList.size() == 0) {
			return;
		}
		String key = data.firstLetter;
		mKindDeatilList.remove(key);
		List<DetailItemData> list = new ArrayList<DetailItemData>();
		for (int i = 0; i < mlistViewDatas.size(); i++) {
			DetailItemData data1 = mlistViewDatas.get(i);
			if (!data1.firstLetter.equals(key)) {
				list.add(data1);
			}
		}
		mlistViewDatas.clear();
		mlistViewDatas.addAll(list);
		for (LangKindResult lan : mLangKindsList) {
			if (lan.getName().equals(key)) {
				// The loop must stop right after the removal, because continuing a for-each over a
				// modified ArrayList throws ConcurrentModificationException.
				mLangKindsList.remove(lan);
				break;
			}
		}
		addDataIntoAdapter();
		// When no rows remain, the parent is told to reset, if a listener was given.
		if (mlistViewDatas.size() == 0) {
			if (mResetParentListener != null) {
				mResetParentListener.OnResetParent();
			}
		}
	}

	@Override
	public void OnLanguageClick(DetailItemData data, int pageNum, int code) {
		if (data != null) {
			String name = data.firstLetter;
			int pos = positionAll.get(name);
			getDetailOfKind(pos, data.firstLetter, data.targetLanguage, pageNum);
		}

	}

	@Override
	public boolean onCanDelete() {
		// Deleting is allowed only while more than one title exists.
		if (mTitleList != null && mTitleList.size() > 1) {
			return true;
		}
		return false;
	}

}
