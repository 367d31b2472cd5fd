/*
 * Shows a read-only list of a translator's language pairs, taken from the NearByUser passed in the
 * "User" extra. It uses the bean type cn.com.calrito.ydt.bean.LanguagePair, not the LanguagePair
 * class in this package. MyAdapter reads the shared languagePairList directly. Each row shows
 * "source->target(type)" on the left and a price with its unit on the right. Pull refresh and load
 * are disabled, so the rows come only from the intent.
 */
package xx.calrito.ydt.translator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import java.util.List;

import org.simple.eventbus.EventBus;

import xx.calrito.ydt.util.ViewHolder;

/**
 * 本文件为找翻译－－翻译者语言对列表
 */
public class MyLanguagePairActivity extends BaseActivity {
    private Context appContext;
    private XListView mListView;
    private List<cn.com.calrito.ydt.bean.LanguagePair> languagePairList;
    private MyAdapter adapter;
    private View noneData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_translator_language_pair);
        appContext = AppContext.getInstance();
        // The "User" extra must be present with a non-null list, because the cast, the field
        // access and getCount's size call would otherwise throw.
        languagePairList = ((NearByUser) getIntent().getSerializableExtra("User")).languagePairList;
        initView();
    }

    private void initView() {

        // Registers this activity with the default EventBus when the view is set up.
        EventBus.getDefault().register(this);

        noneData = findViewById(R.id.none_data);
        // The empty-data view is hidden, so an empty list just shows no rows.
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

        // The inflater is built from the application context returned by AppContext.getInstance.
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; only a missing row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.new_item_language_pair, parent, false);
            }
            TextView textLeft = ViewHolder.get(convertView, R.id.text_left_language_pair);
            TextView textRight = ViewHolder.get(convertView, R.id.text_right_language_pair);

            cn.com.calrito.ydt.bean.LanguagePair pair = languagePairList.get(position);
            // For example, names "English" and "French" with type name "Oral" give
            // "English->French(Oral)".
            String strLeft = pair.sourceLanguageName + "->" + pair.targetLanguageName + "(" + pair.translationTypeNameCn + ")";
            textLeft.setText(strLeft);
            String price="--";
            // The price defaults to "--" when it is null or the literal string "null".
            if(pair.referencePrice!=null&&!pair.referencePrice.equals("null"))
            	price=pair.referencePrice;
            // Type "2" appends the R.string.yuan_hr text, and any other type appends
            // R.string.yuan_kword. For example, price "50" with type "2" shows "50" followed by
            // the yuan_hr text. translationType must be non-null because equals is called on it.
            String strRight = (price)+ ((pair.translationType.equals("2")) ? getString(R.string.yuan_hr) : getString(R.string.yuan_kword));
            textRight.setText(strRight);

            return convertView;
        }

    }

}
