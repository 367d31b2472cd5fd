/*
 * Shows a paged list of corpus entries (a source text, a target text and a favorite count) for one
 * library, and handles the taps on each row's buttons. The constructor asks the server for page 1
 * straight away. Each successful response replaces or extends the list it shares with the hosting
 * activity, advances pageNum, and then calls back into the activity to re-enable pulling and stop
 * the spinners. onRefresh and onLoadMore drive later pages through the same request path. The
 * isRefresh flag decides whether the next successful page replaces the list or is appended to it.
 */
package beltevex.dysc.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.ShareUtil;

import com.example.voicetranslate.ActivityZoomUp;
import com.example.voicetranslate.beans.Language;
import com.example.voicetranslate.utils.ClipboardUtil;
import com.example.voicetranslate.utils.IntentUtils;
import com.example.voicetranslate.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xx.calrito.ydt.util.TTSPlayerUtil;

import beltevex.dysc.dyscvd;
import beltevex.message.channel.tools.DataTools;
import beltevex.message.channel.tools.InternetTools;
import beltevex.wenhou.bean.CorpusEntity;

public class DyscvdAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {
	LayoutInflater inflater;
	/**
	 * The activity owns this list; the adapter clears and fills it in place, so both always see
	 * the same entries.
	 */
	private List<CorpusEntity> list;
	private dyscvd context;
	private String chinese;
	private String english;
	private String id;
	private String target;
	private String libId;
	private Language mLanguageFrom = new Language("中文", "zh");
	private Language mLanguageTo = new Language("English", "en");
	
	/**
	 * Next page to request: starts at 1, goes up by one after each successful page, and is reset
	 * to 1 by onRefresh.
	 */
	private int pageNum = 1;
	/**
	 * When true, the next successful response clears the list before adding its page; it starts
	 * true so the first load replaces the list rather than appending to it.
	 */
	private boolean isRefresh = true;// 刷新

	/**
	 * Starts the page-1 request before the caller has attached the adapter; the response comes
	 * back through the activity's list callbacks.
	 */
	public DyscvdAdapter(dyscvd context,
							   List<CorpusEntity> list,String libId,String target,String id) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.libId = libId;
		this.id = id;
		this.target = target;
		getDataFromServer(pageNum);
		
		//上下文，初始化语音
		TTSPlayerUtil.initPlayer(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is its position, so ids shift whenever the list is reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
			// takes its views from that tag instead.
			convertView = inflater.inflate(R.layout.activity_dysc, parent,
					false);
			holder = new ViewHolder();
			holder.cContent = (TextView) convertView.findViewById(R.id.tvv1);
			holder.eContent = (TextView) convertView.findViewById(R.id.tvv2);
			holder.iv_volume = (ImageView) convertView
					.findViewById(R.id.iv_volume1);
			holder.iv_copy = (ImageView) convertView.findViewById(R.id.iv_copy1);
			holder.iv_fullscreen = (ImageView) convertView
					.findViewById(R.id.iv_fullscreen1);
			holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share1);
			holder.iv_xing = (ImageView) convertView.findViewById(R.id.iv_xingg);
			holder.count = (TextView) convertView.findViewById(R.id.countt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may still have its function panel open from an earlier onItemClick,
			// so it is collapsed before the row shows another entry.
			convertView.findViewById(R.id.ll_function).setVisibility(View.GONE);
		}
		
		final CorpusEntity entity = list.get(position);
		// the favorite click handler reads the entity from this tag
		holder.iv_xing.setTag(entity);
		holder.cContent.setText(entity.getSourceText());
		holder.eContent.setText(entity.getTargetText());
		holder.count.setText(""+entity.getFavoriteNum());
		// The star depends on the count text: a favoriteNum of 0 shows the unselected star, and
		// any other value, such as 3, shows the selected one.
		if(holder.count.getText().toString().equals("0")){
			holder.iv_xing.setBackgroundResource(R.drawable.c_item_favorite_unselect);
		}else{
			holder.iv_xing.setBackgroundResource(R.drawable.c_item_favorite_select);
		}

		// The position tags let the button handlers look up the row's entry.
		holder.iv_volume.setTag(position);
		holder.iv_copy.setTag(position);
		holder.iv_fullscreen.setTag(position);
		holder.iv_share.setTag(position);
		holder.iv_volume.setOnClickListener(this);
		holder.iv_copy.setOnClickListener(this);
		
		holder.iv_xing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CorpusEntity centity = (CorpusEntity) v.getTag();	
				if(centity.getIsUserCollection()==0){
					String url = DataTools.DATAURL + "/restful/corpus/cancelCorpusFavoriteById.action";
					JSONObject j = new JSONObject();
					JSONObject jo = new JSONObject();
					try {
						jo.put("id", centity.getId());
						jo.put("Type", "2");
						j.put("sysId", "4");
						j.put("userId", AppContext.currentUser.getUid());
						j.put("data", jo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					InternetTools.getPostResult(url, j.toString(), new InternetTools.OnStrDataListener() {
						@Override
						public void getStr(String strjson) {
							String jsonstr="";
							try {
								jsonstr = new JSONObject(strjson).getString("message");
								centity.setIsUserCollection(1);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							ToastUtils.showToast(context, jsonstr);
						}
					});
				}
			}
		});
		
		holder.iv_fullscreen.setOnClickListener(this);
		holder.iv_share.setOnClickListener(this);
		holder.iv_xing.setOnClickListener(this);
		

		// These keep the text of the last row bound; copy, fullscreen and share first reload them
		// from the tapped row's entry (loadRowText).
		chinese = holder.cContent.getText().toString();
		english = holder.eContent.getText().toString();

		return convertView;
	}

	/**
	 * Tapping a row toggles its function panel. Opening the panel also shows tv2, but closing it
	 * leaves tv2 as it is.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		if (view.findViewById(R.id.ll_function).getVisibility() != View.VISIBLE) {
			view.findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
			view.findViewById(R.id.tv2).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.ll_function).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_volume1:
			Log.e("======DetailsAdapter======>>>>>:", "target=" + target);
			// The tag set in getView gives the row position, and that selects the entry whose
			// target text is spoken.
			int position = (Integer) v.getTag();
			String speakText = list.get(position).getTargetText();
			// translate_language_code and translate_speak_key are read as parallel arrays. If
			// target matches codes[2], for example, the voice key is translate_speak_key[2]. If
			// target is null or not in the list, index stays -1 and nothing is spoken.
			String[] codes = context.getResources().getStringArray(R.array.translate_language_code);
			int index = -1;
			for(int i = 0; i < codes.length; i++){
				if(codes[i].equals(target)){
					index = i;
					break;
				}
			}
			if(index != -1){
				String speakKey = context.getResources().getStringArray(R.array.translate_speak_key)[index];
				TTSPlayerUtil.speak(context, speakText, speakKey);
			}
			
			break;
		case R.id.iv_copy1:
			loadRowText(v);
			// Copy, fullscreen and share all use the same text: source and target, each trimmed,
			// joined by a CRLF.
			ClipboardUtil.copy(chinese.trim() + "\r\n" + english.trim(),
					v.getContext());
			break;
		case R.id.iv_fullscreen1:
			loadRowText(v);
			IntentUtils.startActivity(v.getContext(), ActivityZoomUp.class,
					chinese.trim() + "\r\n" + english.trim());
			break;
		case R.id.iv_share1:
			loadRowText(v);
			ShareUtil.share(v.getContext(), chinese.trim() + "\r\n"
					+ english.trim());
			break;
		default:
			break;
		}
	}

	private void loadRowText(View v) {
		// Null texts become empty strings, so the trim() calls in onClick never run on null.
		CorpusEntity e = list.get((Integer) v.getTag());
		chinese = e.getSourceText() == null ? "" : e.getSourceText().toString();
		english = e.getTargetText() == null ? "" : e.getTargetText().toString();
	}

	@Override
	public void onRefresh() {
		// Setting isRefresh makes the response clear the old rows, and load-more is blocked until
		// the response re-enables it.
		isRefresh = true;
		context.setLoadEnable(false);
		pageNum = 1;
		getDataFromServer(pageNum);
	}

	@Override
	public void onLoadMore() {
		// Asks for the current pageNum, which is already one past the last page that loaded.
		// Pull-refresh is blocked meanwhile so that the two requests cannot overlap.
		context.setRefreshEnable(false);
		getDataFromServer(pageNum);
	}

	/**
	 * The parameter hides the pageNum field. The response handler therefore has to name the field
	 * explicitly when it advances it.
	 */
	private void getDataFromServer(final int pageNum) {
		InternetTools.getPostResult(NetRequestController.URL_FAVORITE_POST, getJsonString(pageNum),
				new InternetTools.OnStrDataListener() {
					@Override
					public void getStr(String strjson) {
						Log.e("=======DetailsAdapter=====>>>>>:", "result=" + strjson);
						boolean more = true;
						if (strjson != null) {
							try {
								JSONObject obj = new JSONObject(strjson);
								// Only a "true" result changes the list. Any other result leaves
								// the rows as they were, and more stays true.
								if (obj.getString("result").equals("true")) {
									if (isRefresh) {
										list.clear();
									}
									// getString on "data" returns the text of that member, which
									// is parsed again to reach its "results" array.
									String result = new JSONObject(obj.getString("data")).getString("results");
									List<CorpusEntity> corpusEntitys = new Gson().fromJson(result, new TypeToken<List<CorpusEntity>>() {}.getType());
									list.addAll(corpusEntitys);
									notifyDataSetChanged();
									// Say page 1 has just loaded: the field becomes 2, and the
									// next onLoadMore asks for page 2.
									DyscvdAdapter.this.pageNum++;
									// A page shorter than the 20 asked for is the last one.
									more = corpusEntitys.size() >= 20;
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								// After a parse failure the list may have been cleared or only
								// partly filled, so the view is still told to redraw.
								notifyDataSetChanged();
							}
						}
						// This runs after every response, including a null one or a failed parse,
						// so the pull header and footer always stop spinning; refresh is re-enabled,
						// and load-more unless the last page was reached.
						isRefresh = false;
						context.setRefreshEnable(true);
						context.setLoadEnable(more);
						context.setRefrsheComplete();
						context.setLoadComplete();
					}
				});
	}

	/**
	 * Builds the request body: sysId "4", the user's uid (empty when nobody is logged in), and a
	 * data object holding corpusLibId, pageNum and pageSize.
	 */
	private String getJsonString(int pageNum) {
		JSONObject params = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			String userId = "";
			User currentUser = AppContext.getCurrentUser(context);
			if (currentUser != null) {
				userId = currentUser.getUid();
			}
			params.put("sysId", "4");
			params.put("userId", userId);
			params.put("data", data);
			// data was put into params before it was filled. org.json keeps the object reference,
			// so these fields still appear in the output of toString.
			data.put("corpusLibId", libId);
			data.put("pageNum", pageNum);
			// This page size has to match the 20 in the response handler's last-page check, or
			// load-more will stop too early or run one request too many.
			data.put("pageSize", 20);
		} catch (Exception e) {

		}
		return params.toString();
	}
	
	
	/**
	 * Caches the views of an inflated row so that a recycled row does not look them up again.
	 */
	class ViewHolder {
		public TextView cContent;
		public TextView eContent;
		public ImageView iv_volume;
		public ImageView iv_copy;
		public ImageView iv_fullscreen;
		public ImageView iv_share;
		public ImageView iv_xing;
		public ImageView iv_collect;
		public TextView count;
		
	}
}
