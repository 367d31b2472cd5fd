/*
 * Shows DetailItemData entries in a pull-to-refresh list where only the first entry of each
 * firstLetter group shows its letter heading. Construction builds one PinnedSectionLvAdapter and
 * attaches it to the wrapped ListView as both adapter and item-click handler. Loading methods
 * replace or extend the adapter's list and then rebuild the letter-to-first-index map that getView
 * checks. Each row's language area toggles one open flag held by the outer view and reports it
 * through OnLanguageClickListener. Each delete icon runs login and count checks, asks for a reason
 * in a dialog, posts the removal to the server, then calls OnDataDeleteListener.
 */
package beltevex.wenhou.fudong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.ui.activity.LoginActivity;

import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beltevex.message.channel.tools.InternetTools;
import beltevex.wenhou.bean.DetailItemData;
import beltevex.wenhou.bean.LangKindResult;

/**
 * Fields of this outer view are shared by every row the inner adapter builds, so state such as
 * isOpen and num is not kept per row.
 */
public class PinnedSectionListView extends PullToRefreshListView {

    private ListView mListView;
    private int mTranslateY;
    private View currentPinnedHeader;
    private boolean isPinnedHeaderShown;
    private PinnedSectionLvAdapter adapter;
    private OnDataDeleteListener deleteListener;
    private OnCanDeleteListener canDeleteListener;
    private OnLanguageClickListener languageListener;

    /**
     * Receives row taps through the adapter's onItemClick, which calls it without a null check, so
     * it must be set before the first tap.
     */
    public OnItemClickListen listen;

    String Tag = getClass().getSimpleName();
    private Context context;
    /**
     * Reason code chosen in the delete dialog; it is kept across dialogs and sent as exaineItem.
     */
    private String num = "";
    /**
     * A single open/closed flag for the language areas of all rows, not one per row.
     */
    private boolean isOpen = false;
    /**
     * Passed back unchanged as the third argument of every OnLanguageClick call.
     */
    private int mTitleCode = 0;

    public PinnedSectionListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Runs from every constructor after super, so the wrapped ListView already exists; the same
     * adapter serves as both data source and click handler.
     */
    private void initView() {
        isPinnedHeaderShown = false;
        adapter = new PinnedSectionLvAdapter(context);
        mListView = getRefreshableView();
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(adapter);
    }

    public PinnedSectionLvAdapter getAdapter() {
        return adapter;
    }

    public void setDeleteListener(OnDataDeleteListener l) {
        this.deleteListener = l;
    }

    public void setLanguageClickListener(OnLanguageClickListener l, int titleCode) {
        this.languageListener = l;
        mTitleCode = titleCode;
    }

    /**
     * Drops the pinned header reference and requests a redraw before the pull-down refresh goes
     * on.
     */
    @Override
    protected void preparePullDownRefresh() {
        super.preparePullDownRefresh();
        currentPinnedHeader = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void setOnItemListener(OnItemClickListen listen) {
        this.listen = listen;
    }

    public interface OnItemClickListen {
        public void itemClick(DetailItemData data);
    }

    public interface OnDataDeleteListener {
        public void onDelete(DetailItemData data);
    }

    public interface OnCanDeleteListener {
        public boolean onCanDelete();
    }

    public interface OnLanguageClickListener {
        /**
         * code is 20 when a row's language area opens and 3 when it closes.
         */
        public void OnLanguageClick(DetailItemData dedata, int code, int mTitleCode);
    }

    public OnCanDeleteListener getCanDeleteListener() {
        return canDeleteListener;
    }

    public void setCanDeleteListener(OnCanDeleteListener canDeleteListener) {
        this.canDeleteListener = canDeleteListener;
    }

    class ViewHolder {
        TextView tvAlpha;
        ImageView head;
        ImageView delete;
        TextView yuju;
        TextView tvStatus;
        TextView tv_count;
        ImageView ivAutho;
        TextView tvLauguageText;
        TextView tvTranslateTypeText;
        RelativeLayout rl_content;
        RelativeLayout layout_top;
        RelativeLayout layout_yuzhong;
        ImageView sanjiao;
    }

    class PinnedHeader {
        public View view;
        public int position;

        @Override
        public String toString() {
            return "PinnedHeader [view=" + view + ", position=" + position + "]";
        }
    }


    /**
     * Holds its own list of entries; maps must be rebuilt by sortLetter after every change to
     * datas, because getView compares row positions against it.
     */
    public class PinnedSectionLvAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private ArrayList<DetailItemData> datas = new ArrayList<DetailItemData>();
        private Context context;
        /**
         * Maps each firstLetter to the index of its first occurrence in datas; each sortLetter
         * call replaces it with a new map rather than updating it.
         */
        public Map<String, Integer> maps;

        public PinnedSectionLvAdapter(Context context) {
            this.context = context;
            // datas is still empty here, so maps starts as an empty map rather than null.
            sortLetter(datas);

        }

        public PinnedSectionLvAdapter(Context context, ArrayList<DetailItemData> datas) {
            this.context = context;
            this.datas.addAll(datas);
            // Builds the map from the argument, not this.datas; both have the same order because
            // this.datas was empty before addAll, so the indices match.
            sortLetter(datas);
            notifyDataSetChanged();
        }


        /**
         * Appends to the list; maps is rebuilt over the whole list, so a letter already present
         * keeps its earlier first index.
         */
        public void addData1(List<DetailItemData> list) {
            datas.addAll(list);
            sortLetter(datas);
            notifyDataSetChanged();
        }

        /**
         * Rebuilds the list in langList order, each language adding the entries map holds under
         * its name; a name with no entry adds nothing. Example: langList [A, B] with map {B: [x,
         * y]} gives datas [x, y].
         */
        public void addDataAll(Map<String, List<DetailItemData>> map,
                               List<LangKindResult> langList) {
            datas.clear();
            for (LangKindResult lang : langList) {
                List<DetailItemData> list = map.get(lang.getName());
                if (list == null) {
                    list = new ArrayList<DetailItemData>();
                }
                datas.addAll(list);
            }
            sortLetter(datas);
            notifyDataSetChanged();
        }

        public void clearData() {
            if (datas != null)
                datas.clear();
            notifyDataSetChanged();
        }

        public void notifyDataChanged() {
            notifyDataSetChanged();
        }

        /**
         * Inflates a fresh row for position without a recycled view and returns its first child;
         * the row layout's root must be a ViewGroup for the cast to work.
         */
        public View getPinnedSectionView(int position) {
            ViewGroup fu = (ViewGroup) getView(position, null,
                    PinnedSectionListView.this);
            View vAlpha = fu.getChildAt(0);
            return vAlpha;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public DetailItemData getItem(int position) {
            // Offsets by one: position 0 gives null and position 3 gives datas element 2. getView
            // and onItemClick index datas directly.
            return position - 1 < 0 ? null : datas.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            // Uses the same one-back offset as getItem, so position 0 gives -1.
            return position - 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates alpha_item only for a new row and caches its child views in a ViewHolder
            // tag; recycled rows reuse that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.alpha_item, null);
                holder = new ViewHolder();
                holder.tvAlpha = (TextView) convertView
                        .findViewById(R.id.alpha_item_tv_alpha);
                holder.rl_content = (RelativeLayout) convertView
                        .findViewById(R.id.rl_content);
                holder.head = (ImageView) convertView.findViewById(R.id.head);
                holder.yuju = (TextView) convertView.findViewById(R.id.yuju);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.tv_count = (TextView) convertView
                        .findViewById(R.id.tv_count);
                holder.ivAutho = (ImageView) convertView.findViewById(R.id.ivAutho);
                holder.tvLauguageText = (TextView) convertView
                        .findViewById(R.id.tvLauguageText);
                holder.tvTranslateTypeText = (TextView) convertView
                        .findViewById(R.id.tvTranslateTypeText);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder.layout_top = (RelativeLayout) convertView
                        .findViewById(R.id.alpha_layout_top);
                holder.layout_yuzhong = (RelativeLayout) convertView
                        .findViewById(R.id.re_yuzhong);
                holder.sanjiao = (ImageView) convertView.findViewById(R.id.sanjiao);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DetailItemData myData = datas.get(position);
            // The entry is stored on the delete icon and the language area so their click handlers
            // read it back from the clicked view.
            holder.delete.setTag(myData);
            holder.tvAlpha.setText(myData.firstLetter);

            // 只在每个首字母分组的第一项显示字母标题
            if (maps.get(myData.firstLetter) == position) {
                // Example: firstLetters [A, A, B] give maps {A=0, B=2}, so rows 0 and 2 show the
                // heading and row 1 hides it; the Integer is unboxed for the comparison.
                holder.layout_top.setVisibility(View.VISIBLE);
            } else {
                holder.layout_top.setVisibility(View.GONE);
            }

            String newImageUrl = myData.photoPath;

            // Only a non-null path gets the image prefix; a null path is passed to the loader
            // unchanged.
            if (myData.photoPath != null) {
                newImageUrl = URLs.IP_IMAGE_PHRASE + newImageUrl;
            }
            AppContext.getInstance().imageLoader.displayImage(newImageUrl, holder.head,
                    AppContext.getInstance().cacheOptions);
            holder.tvAlpha.setTag(position);
            holder.yuju.setText(datas.get(position).data);

            // num is turned into text by concatenation, because passing an int to setText would be
            // taken as a resource id.
            holder.tvStatus.setText("" + datas.get(position).num);
            holder.tv_count.setText(datas.get(position).data);
            holder.tvLauguageText.setText(datas.get(position).source);

            holder.tvTranslateTypeText.setText(datas.get(position).target);

            holder.layout_yuzhong.setTag(myData);
            final ViewHolder holder1 = holder;
            // A new listener is set on each bind, and it reads the entry from the view's tag, so a
            // recycled row acts on its current entry.
            holder.layout_yuzhong.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.re_yuzhong:
                            DetailItemData mydata = (DetailItemData) v.getTag();
                            // Because isOpen is shared, the outcome depends on the last click in
                            // any row: after opening row A, a click on row B closes, shows the
                            // right arrow and reports 3.
                            if (!isOpen) {
                                holder1.sanjiao
                                        .setBackgroundResource(R.drawable.discovery_news_lan_arrow_down);
                                isOpen = true;
                                if (languageListener != null) {
                                    languageListener.OnLanguageClick(mydata, 20, mTitleCode);
                                }
                            } else {
                                holder1.sanjiao
                                        .setBackgroundResource(R.drawable.discovery_news_lan_arrow_right);
                                isOpen = false;
                                if (languageListener != null) {
                                    languageListener.OnLanguageClick(mydata, 3, mTitleCode);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            });

            // The listener is replaced on each bind; myDialog keeps the dialog it shows so the
            // confirm button can dismiss it.
            holder.delete.setOnClickListener(new OnClickListener() {
                private AlertDialog myDialog;

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.delete:
                            // Checks run in order: login first, then whether a canDeleteListener
                            // is registered, then whether removing a last group is allowed.
                            if (v.getTag() != null) {
                                if (AppContext.currentUser == null) {
                                    context.startActivity(new Intent(context, LoginActivity.class));
                                    return;
                                }
                                if (canDeleteListener == null) {
                                    ToastUtils.showToast(context, context.getString(R.string.shanchucuowu));
                                    return;
                                }
                                boolean canDelete = canDeleteListener.onCanDelete();

                                // Refused only when the listener says no and at most one letter
                                // group exists; e.g. all entries under E give maps size 1, so the
                                // toast shows and no dialog opens.
                                if (!canDelete && (maps == null || maps.size() <= 1)) {
                                    ToastUtils.showToast(context, context.getString(R.string.dontDelLastyuzhong));
                                    return;
                                }
                                final DetailItemData mydata = (DetailItemData) v.getTag();
                                // setContentView is called after show(); the radio buttons and the
                                // confirm button are then found in that dialog window.
                                myDialog = new AlertDialog.Builder(getContext())
                                        .create();
                                myDialog.show();
                                myDialog.getWindow().setContentView(
                                        R.layout.delete_dialog);
                                View dialogView = myDialog.getWindow().getDecorView();
                                final RadioButton rb_one = (RadioButton) dialogView
                                        .findViewById(R.id.delete_radio_one);
                                final RadioButton rb_two = (RadioButton) dialogView
                                        .findViewById(R.id.delete_radio_two);
                                final RadioButton rb_three = (RadioButton) dialogView
                                        .findViewById(R.id.delete_radio_three);
                                myDialog.getWindow()
                                        .findViewById(R.id.tv_queding)
                                        .setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // The checked state is read when the user confirms. num keeps
                                                // its previous value if none is checked, and starts as an empty
                                                // string.
                                                if (rb_one.isChecked()) {
                                                    num = "1";
                                                } else if (rb_two.isChecked()) {
                                                    num = "2";
                                                } else if (rb_three.isChecked()) {
                                                    num = "3";
                                                }
                                                // Body holds sysId, the logged-in user's userId, and
                                                // a data object with the entry's code,
                                                // targetLanguage and the reason as exaineItem. A
                                                // JSONException is only printed, and the request is
                                                // still sent with the fields put so far.
                                                JSONObject j = new JSONObject();
                                                JSONObject jo = new JSONObject();
                                                try {
                                                    jo.put("code", mydata.code);
                                                    jo.put("targetLanguage", mydata.targetLanguage);
                                                    jo.put("exaineItem", num);
                                                    j.put("sysId", "4");
                                                    j.put("userId", AppContext.currentUser.getUid());
                                                    j.put("data", jo);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                String url = NetRequestController.BASE_URL_NEW + "/restful/corpus/delFocusTransLanguage.action";
                                                // The reply is handled in this callback, while the
                                                // dialog is dismissed right after the request
                                                // starts, without waiting for it.
                                                InternetTools.getPostResult(url, j.toString(), new InternetTools.OnStrDataListener() {

                                                    @Override
                                                    public void getStr(String str) {
                                                        String jsonstr = "";
                                                        try {
                                                            // If the reply isn't JSON or lacks message, the
                                                            // exception skips deleteListener, so the caller is
                                                            // told of a deletion only when message was read.
                                                            jsonstr = new JSONObject(str).getString("message");
                                                            if (deleteListener != null) {
                                                                deleteListener.onDelete(mydata);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // The toast shows after every reply, whether or not
                                                        // the message was read.
                                                        ToastUtils.showToast(context, jsonstr);
                                                    }
                                                });

                                                myDialog.dismiss();
                                            }
                                        });
                            }
                            break;
                    }
                }
            });

            return convertView;
        }

        // 记录每个首字母第一次出现的位置
        private void sortLetter(ArrayList<DetailItemData> datas) {
            // Only the first index of each letter is kept, so unsorted input such as [B, A, B]
            // gives {B=0, A=1}, and row 2 hides its heading.
            maps = new HashMap<String, Integer>();
            for (int i = 0; i < datas.size(); i++) {
                if (!maps.containsKey(datas.get(i).firstLetter)) {
                    maps.put(datas.get(i).firstLetter, i);
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Indexes datas by the raw position, unlike getItem; listen must be set beforehand.
            listen.itemClick(datas.get(position));
        }
    }

}
