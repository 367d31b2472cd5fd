/*
 * Binds each NearByUser in a list to a collected-translator row: display name, busy or idle
 * status, sex icon, comma-joined languages and service types, years-of-experience bucket, level
 * label, photo, a badge and labels. setTranslator stores the list and replaces null with an empty
 * list. updateTranslator swaps the list and asks the list view to redraw. getView fills a row,
 * reusing a recycled view when one is given. Each row's collect icon carries its position as a tag
 * and passes clicks to the listener given at construction, so the owner decides what a tap does.
 */
package xx.calrito.ydt.slide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NearByUser;

import com.example.voicetranslate.utils.OtherStringUtil;
import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.List;

import view.OneLineLabel;

import xx.calrito.ydt.util.ViewHolder;

public class TranslatorCollectAdapter extends BaseAdapter {
    /**
     * The list is held by reference, not copied. The activity passes its own userList, so entries
     * it adds show up once notifyDataSetChanged runs.
     */
    private List<NearByUser> users;
    private LayoutInflater inflater;
    private Context context;
    private AppContext app;
    /**
     * This listener is attached to every row's collect icon, and the row position is stored as
     * that icon's tag for the listener to read back.
     */
    private View.OnClickListener clickListener;

    public TranslatorCollectAdapter(Context context, List<NearByUser> users,View.OnClickListener clickListener) {
        // Going through setTranslator keeps users non-null, so getCount and getItem work even when
        // the caller passes null.
        setTranslator(users);
        inflater = LayoutInflater.from(context);
        this.context = context;
        app = AppContext.getInstance();
        this.clickListener = clickListener;
    }

    public void updateTranslator(List<NearByUser> users) {
        setTranslator(users);
        this.notifyDataSetChanged();
    }

    private void setTranslator(List<NearByUser> users) {
        // A null list becomes a new empty list and any other list is kept as given, so an empty
        // screen and a missing list behave the same.
        if (users == null) {
            this.users = new ArrayList<>();
        } else {
            this.users = users;
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; no stable id is taken from the user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when there is no recycled one. Because rows are reused, every
        // view below is set on each call, including the hide branches, so a reused row never keeps
        // the previous user's icon, badge or texts.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.new_collect_translator_item, parent, false);
        }

        ImageView photoImv = ViewHolder.get(convertView, R.id.translator_photo);
        TextView name = ViewHolder.get(convertView, R.id.translator_name_tv);
        ImageView sexImv = ViewHolder.get(convertView, R.id.translator_sex_imv);
        TextView state = ViewHolder.get(convertView, R.id.translator_state_tv);
        TextView language = ViewHolder.get(convertView, R.id.translator_language_tv);
        TextView experience = ViewHolder.get(convertView, R.id.translator_experience_tv);
        TextView type = ViewHolder.get(convertView, R.id.translator_type_tv);
        TextView price = ViewHolder.get(convertView, R.id.translator_price_tv);
        ImageView collectionImv = ViewHolder.get(convertView, R.id.translator_collection_imv);
        TextView autrntication = ViewHolder.get(convertView, R.id.translator_authentication);
        OneLineLabel allLabel = ViewHolder.get(convertView, R.id.translator_all_label);

        NearByUser user = users.get(position);
        // The username passed through OtherStringUtil.getName is only a fallback: a non-empty
        // nickname overwrites it on the next lines.
        name.setText(OtherStringUtil.getName(user.username));
        if (!TextUtils.isEmpty(user.nickname)) {
            name.setText(user.nickname);
        }
        // Only the status "1" shows busy; any other value, null included, shows idle. The
        // collection screen starts every user at "0" until that user's status lookup returns.
        if ("1".equals(user.status)) {
            state.setText(R.string.busy);
            state.setTextColor(context.getResources().getColor(R.color.stutas_busy));
        } else {
            state.setText(R.string.idle);
            state.setTextColor(context.getResources().getColor(R.color.stutas_free));
        }
        // The value "0" picks the female icon and "1" the male icon; any other value, null
        // included, hides the icon.
        if ("0".equals(user.sex)) {
            sexImv.setImageResource(R.drawable.new_translator_sex_female);
            sexImv.setVisibility(View.VISIBLE);
        } else if ("1".equals(user.sex)) {
            sexImv.setImageResource(R.drawable.new_translator_sex_male);
            sexImv.setVisibility(View.VISIBLE);
        } else {
            sexImv.setVisibility(View.GONE);
        }
        // Joining example: ["English","French"] builds "English,French," and the trailing comma is
        // cut to give "English,French". A list holding one empty string builds ",", which cuts to
        // "" and so shows "--".
        if (user.languageNameList.size() > 0) {
            String languageName = "";
            for (int num = 0; num < user.languageNameList.size(); ++num) {
                languageName += user.languageNameList.get(num) + ",";
            }
            if (languageName.length() > 0) {
                languageName = languageName.substring(0, languageName.length() - 1);
            }
            if (languageName.length() > 0) {
                language.setText(context.getString(R.string.language) + ":" + languageName);
            } else {
                language.setText(context.getString(R.string.language) + ":--");
            }
        } else {
            language.setText(context.getString(R.string.language) + ":--");
        }
        // The literal text "null" counts as missing, and a non-numeric value is shown as "--".
        // Buckets: up to 2, 3 to 4, 5 to 7, above 7 years.
        if (!TextUtils.isEmpty(user.workingLife) && !user.workingLife.equals("null")) {
            try {
                // Example: "6" parses to 6, fails the checks for 2 and 4, and lands on age_limit5.
                // Valid values use R.string.years as the prefix, while missing or non-numeric
                // values use R.string.year.
                int years = Integer.parseInt(user.workingLife);
                if (years <= 2) {
                    experience.setText(context.getString(R.string.years) + ":" + context.getString(R.string.age_limit3));
                } else if (years <= 4) {
                    experience.setText(context.getString(R.string.years) + ":" + context.getString(R.string.age_limit4));
                } else if (years <= 7) {
                    experience.setText(context.getString(R.string.years) + ":" + context.getString(R.string.age_limit5));
                } else {
                    experience.setText(context.getString(R.string.years) + ":" + context.getString(R.string.age_limit6));
                }
            } catch (NumberFormatException e) {
                experience.setText(context.getString(R.string.year) + ":--");
            }
        } else {
            // 没有填写年限
            experience.setText(context.getString(R.string.year) + ":--");
        }

        // Service types are joined the same way as languages: comma-separated, trailing comma
        // removed, and "--" when nothing is left.
        if (user.serviceTypeNameList.size() > 0) {
            String typeName = "";
            for (int num = 0; num < user.serviceTypeNameList.size(); ++num) {
                typeName += user.serviceTypeNameList.get(num) + ",";
            }
            if (typeName.length() > 0) {
                typeName = typeName.substring(0, typeName.length() - 1);
            }
            if (typeName.length() > 0) {
                type.setText(context.getString(R.string.type) + ":" + typeName);
            } else {
                type.setText(context.getString(R.string.type) + ":--");
            }
        } else {
            type.setText(context.getString(R.string.type) + ":--");
        }

        // Empty prices are replaced with "0" in the bean itself, so the change stays in the shared
        // list item; neither price is shown in this row.
        if (TextUtils.isEmpty(user.interpretPrice)) {
            user.interpretPrice = "0";
        }
        if (TextUtils.isEmpty(user.written_translate_price)) {
            user.written_translate_price = "0";
        }
        // The level label goes into the price view. The values "1" to "4" map to level_0 to
        // level_3, so "3" shows level_2. A blank value or any other value shows "--".
        if (user.level != null && !user.level.trim().equals("")) {
            if (user.level.equals("1")) {
                price.setText(context.getString(R.string.level) + ":" + context.getString(R.string.level_0));
            } else if (user.level.equals("2")) {
                price.setText(context.getString(R.string.level) + ":" + context.getString(R.string.level_1));
            } else if (user.level.equals("3")) {
                price.setText(context.getString(R.string.level) + ":" + context.getString(R.string.level_2));
            } else if (user.level.equals("4")) {
                price.setText(context.getString(R.string.level) + ":" + context.getString(R.string.level_3));
            } else {
                price.setText(context.getString(R.string.level) + ":--");
            }
        } else {
            price.setText(context.getString(R.string.level) + ":--");
        }

        // The photo URL is handed to the app-wide image loader with the shared cacheOptions.
        app.imageLoader.displayImage(user.photo, photoImv, app.cacheOptions);

        // This row's uid, nickname and photo are passed to AppContext.setUsers only while
        // AppContext.currentUser is set.
        if (AppContext.currentUser != null) {
            AppContext.setUsers(user.uid, user.nickname, user.photo);
        }
        // The badge shows only when getState() returns "1". The collection screen fills state from
        // the approveState field.
        if ("1".equals(user.getState())) {
            autrntication.setVisibility(View.VISIBLE);
        } else {
            autrntication.setVisibility(View.GONE);
        }
        Log.e("test", "nearByUser.photo=" + user.photo);

        // The activity turns a missing or "null" label into "", so the label view never gets the
        // literal text "null".
        allLabel.setLabel(user.lableName);

        // The tag is reset on every bind so a recycled icon reports its current row. The
        // activity's onClick reads it back as an int position.
        collectionImv.setTag(position);
        collectionImv.setOnClickListener(clickListener);

        return convertView;
    }
}
