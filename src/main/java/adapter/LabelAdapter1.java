/*
 * Binds label rows showing a name plus a selected or unselected icon, like the adapter keyed by
 * its own string. Here the selection comes from the current user's comma-separated labels in
 * AppContext, which are read again each time a row is bound. Rows are reused through a holder kept
 * in the view tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.QueryLabelAsyn;

import com.example.voicetranslate.utils.ViewFinder;

import java.util.ArrayList;

public class LabelAdapter1 extends CommenBaseAdapter<QueryLabelAsyn.Label> {

    private LayoutInflater mInflater;

    public LabelAdapter1(Context context, ArrayList<QueryLabelAsyn.Label> data) {
        super(data);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A new row is inflated only without a recycled view; reused views recover their holder
        // from the tag set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.label_item, null);
            holder = new ItemHolder();
            holder.tv = (TextView) ViewFinder.findViewById(convertView,R.id.tv);
            holder.iv = (ImageView) ViewFinder.findViewById(convertView,R.id.iv);
            holder.ll = (LinearLayout) ViewFinder.findViewById(convertView,R.id.ll);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.tv.setText(getItem(position).lableName);

        holder.iv.setImageResource(getVisible(position)?R.drawable.label_selected:R.drawable.label_unselected);
        return convertView;
    }


    // True when this item's name is one of the current user's comma-separated labels
    public boolean getVisible(int position) {

        String l  = getItem(position).lableName;
        // Read on every bind, so edits to the current user's labels show once the list redraws;
        // currentUser must be set before any row is bound.
        if (AppContext.currentUser.lableName != null && AppContext.currentUser.lableName.length()>0) {
            String[] str = AppContext.currentUser.lableName.split(",");
            // Example: labels "work,home" give "work" and "home"; an item named "home" is
            // selected, while " home" with a leading space is not.
            for(int i = 0;i<str.length;i++){
                if(str[i].equals(l))
                return true;
            }
        }
        return false;
    }

    public class ItemHolder {

        TextView tv;
        ImageView iv;
        LinearLayout ll;
    }
}
