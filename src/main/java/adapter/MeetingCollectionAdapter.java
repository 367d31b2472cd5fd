/*
 * Binds meeting rows showing the founder's avatar, display name, meeting name and time. Views are
 * reused through a holder kept in the row's tag. On each bind the avatar is reset to a loading
 * image, tagged with the meeting's user id, and handed to a GetImageByIdSync task together with
 * that id, the AppContext and the meeting's tupian value. The image view is therefore shared
 * between this adapter and the task.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.GetImageByIdSync;
import cn.com.calrito.ydt.ui.widget.RoundedImageView;

import com.example.voicetranslate.beans.Meeting;
import com.example.voicetranslate.utils.ViewFinder;

import java.util.ArrayList;

public class MeetingCollectionAdapter extends CommenBaseAdapter<Meeting> {

    private LayoutInflater mInflater;
    AppContext appContext;
    Context mContext;

    public MeetingCollectionAdapter(Context context, ArrayList<Meeting> data, AppContext appContext) {
        super(data);
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.appContext = appContext;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row's own layout params are not applied from the
            // list here.
            convertView = mInflater.inflate(R.layout.meeting_relativelayout, null);
            holder = new ItemHolder();
            holder.founderimage = (RoundedImageView) ViewFinder.findViewById(convertView, R.id.founderimage);
            holder.foundername = (TextView) ViewFinder.findViewById(convertView, R.id.foundername);
            holder.meetingname = (TextView) ViewFinder.findViewById(convertView, R.id.meetingname);
            holder.lasttime = (TextView) ViewFinder.findViewById(convertView, R.id.lasttime);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Reset first so a recycled row does not keep the previous meeting's avatar while the new
        // load runs.
        holder.founderimage.setImageResource(R.drawable.user_head_loading);


        // Nickname is preferred; a null or empty nickname falls back to the username.
        if (getItem(position).getNickname() != null && !getItem(position).getNickname().equals(""))
            holder.foundername.setText(getItem(position).getNickname());
        else
            holder.foundername.setText(getItem(position).getUsername());

        // Keeps the name on one line, cut with an ellipsis at the end, about 15 ems wide and
        // left-aligned; these are re-applied on every bind, including reused rows.
        holder.foundername.setEllipsize(TextUtils.TruncateAt.END);
        holder.foundername.setSingleLine(true);
        holder.foundername.setEms(15);

        holder.foundername.setGravity(Gravity.LEFT);


        holder.meetingname.setText(getItem(position).getMeetname());

        holder.lasttime.setText(getItem(position).getTime());

        // Tag the image with the user id so the async loader can match it
        holder.founderimage.setTag(R.id.action_settings, getItem(position).getUserid());
        // Each bind starts a new task, so scrolling a row back into view loads the same user's
        // avatar again.
        GetImageByIdSync imageSync = new GetImageByIdSync(getItem(position).getUserid(), appContext, holder.founderimage, getItem(position).getTupian());
        imageSync.execute("");

        return convertView;
    }

    public class ItemHolder {
        TextView foundername;
        TextView lasttime;
        TextView meetingname;
        RoundedImageView founderimage;
    }


}
