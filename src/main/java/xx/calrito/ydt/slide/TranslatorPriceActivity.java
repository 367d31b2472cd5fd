/*
 * Lists the language pairs of the User passed in the intent under the key "User", one row per
 * pair. Each row shows source and target language with the translation type name, and the
 * reference price with a unit. Paging and refresh on the XListView are switched off. The inner
 * MyAdapter reads languagePairList straight from the activity, so onCreate must set that field
 * before initView builds the adapter.
 */
package xx.calrito.ydt.slide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.LanguagePair;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import java.util.List;

import org.simple.eventbus.EventBus;

import xx.calrito.ydt.util.ViewHolder;

public class TranslatorPriceActivity extends BaseActivity {
	private Context appContext;
	private MyAdapter adapter;

	private XListView mListView;
	private View noneData;

	private List<LanguagePair> languagePairList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_translator_language_pair);
		appContext = AppContext.getInstance();

		// The adapter reads this list directly, so it has to be assigned before initView.
		languagePairList = ((User) getIntent().getSerializableExtra("User")).languagePairList;
		initView();
	}

	private void initView() {
		EventBus.getDefault().register(this);
		noneData = findViewById(R.id.none_data);
		// The empty view is always hidden here, even when the list is empty.
		noneData.setVisibility(View.GONE);
		
		findViewById(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (XListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

		// The adapter inflates rows with the application-wide context from AppContext.getInstance.
		adapter = new MyAdapter(appContext);
		mListView.setAdapter(adapter);
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return languagePairList.size();
		}

		@Override
		public Object getItem(int position) {
			return languagePairList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_item_language_pair, parent, false);
			}
			TextView textLeft = ViewHolder.get(convertView, R.id.text_left_language_pair);
			TextView textRight = ViewHolder.get(convertView, R.id.text_right_language_pair);

			LanguagePair pair = languagePairList.get(position);
			// Pieces are joined as text, so a null name shows as the word null.
			String strLeft = pair.sourceLanguageName + "->" + pair.targetLanguageName + "(" + pair.translationTypeNameCn + ")";
			
			textLeft.setText(strLeft);

			String price = "--";
			// A null price or the literal "null" shows "--". An empty string is kept, leaving only
			// the unit.
			if (pair.referencePrice != null && !pair.referencePrice.equals("null")) {
				price = pair.referencePrice ;
			}
			
			// translationType "2" uses the per-hour unit and any other type uses the
			// per-thousand-words unit. For example, price "300" with type "2" gives "300" followed
			// by yuan_hr.
			String strRight = price + (pair.translationType.equals("2") ? getString(R.string.yuan_hr) : getString(R.string.yuan_kword));

			textRight.setText(strRight);
			return convertView;
		}

	}
}
