/*
 * Binds label rows for a list: each row shows a label's name and an icon that is selected or
 * unselected depending on whether the name appears in a comma-separated selection string held by
 * the adapter. getMyView reuses inflated rows through a holder stored as the view's tag. setLabel
 * swaps the selection string and asks for a redraw so that every visible icon is recomputed.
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
import cn.com.calrito.ydt.net.sync.QueryLabelAsyn;

import com.example.voicetranslate.utils.ViewFinder;

import java.util.ArrayList;

public class LabelAdapter extends CommenBaseAdapter<QueryLabelAsyn.Label> {

    private LayoutInflater mInflater;
    /**
     * Comma-separated selected label names; null or empty means no row is selected.
     */
    String label;


    public LabelAdapter(Context context, ArrayList<QueryLabelAsyn.Label> data,String label) {
        super(data);
        mInflater = LayoutInflater.from(context);
        this.label = label;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A row is inflated only when no recycled view is offered; recycled views carry their
        // holder in the tag, so the tag must be set on the new view.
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


    // True when this item's name is one of the comma-separated selected labels
    public boolean getVisible(int position) {

        String l  = getItem(position).lableName;
        if (label != null && label.length()>0) {
            // Example: "a,b" splits into "a" and "b", so an item named "b" matches; matching is
            // exact, so "a, b" yields " b" and misses "b".
            String[] str = label.split(",");
            for(int i = 0;i<str.length;i++){
                if(str[i].equals(l))
                    return true;
            }
        }
        return false;
    }
    public void setLabel(String str){
        this.label = str;
        // Without this call, rows already on screen keep the icons computed from the old string.
        notifyDataSetChanged();
    }
    public class ItemHolder {

        TextView tv;
        ImageView iv;
        LinearLayout ll;
    }
}
