/*
 * Binds a list of task beans to list rows shared by several task screens, choosing which action
 * buttons appear from the screen's taskType and each bean's TASK_TYPE and STATE_ID. The
 * constructor stores the list, the row layout id, the screen code and a click callback, and builds
 * a language-code-to-name map once. getView inflates the layout only when no recycled view is
 * given and caches the child views in a ListItemView tag. It then refills text, icon and
 * visibility on every call. All action buttons in a row share one listener that passes the row
 * position and the tapped view to MyOnClick, so the callback decides what each button does.
 */
package cn.com.calrito.ydt.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.TaskFileTypeImageUtil;
import cn.com.calrito.ydt.util.UserInfoUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 我的翻译 我的审校 供求 翻译接单列表公用adapter
 */
public class TaskListAdapter extends BaseAdapter{
    /**
     * Used for inflating rows, looking up strings and building the language map.
     */
    private Context mContext;

    /**
     * Read directly by getCount, getItem and getView, so it must be non-null. An empty list shows
     * no rows.
     */
    private List<TaskReleaseSyncTaskBean> list = null;

    /**
     * Row layout inflated for each new row. Most lookups below are null-checked so layouts that
     * lack some of the buttons still work, except where taskType forces visibility without a
     * check.
     */
    private int itemViewResource;// 自定义项视图源

    private MyOnClick myOnclick;

    /**
     * Screen code: getView handles 6, 1, 2 and 3. For any other value, the action buttons keep
     * whatever visibility the layout or a recycled row left them with.
     */
    private int taskType;

    /**
     * Looked up with SOURCE_LANGUAGE and TARGET_LANGUAGE. A code missing from the map gives null,
     * which string concatenation prints as "null".
     */
    private HashMap<String, String> lauguageMap;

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
        // The id is just the position, so ids change when items are inserted or removed.
        return position;
    }

    /**
     * Receives every action-button tap; implementations can tell buttons apart by the id of v.
     */
    public interface MyOnClick {
        public void onClick(int position, View v);
    }

    /**
     * Holder kept as the row's tag so findViewById runs once per inflated row, not on every bind.
     */
    static class ListItemView { // 自定义控件集合
        private TextView tvUsername;

        private TextView tvPublishTime;

        private TextView tvTitle;

        /**
         * Badge from R.id.tv_hurry, shown when URGENT is "1". This is separate from the tv_urgent
         * action button.
         */
        private TextView tvUrgent;

        private LinearLayout ll_actions;

        private TextView tvPrice;

        private TextView tvFinishTime;

        private TextView tv_publish;

        private TextView tv_remark;

        /**
         * Action button. In the unreceived-task case it shows only when ON_TOP is "0".
         */
        private TextView tv_top;

        /**
         * Action button. In the unreceived-task case it shows only when URGENT is "0".
         */
        private TextView tv_urgent;

        private TextView tv_finish;

        private TextView tv_call;

        private TextView tv_call_money;

        private TextView tv_confirm_pay;

        private TextView tv_chat;

        private ImageView ivPhoto;

        private TextView tv_translate;

        /**
         * Badge shown when ON_TOP is "1", separate from the tv_top action button.
         */
        private TextView tv_tasktop;

        /**
         * Optional: getView checks it for null before setting the accept-state text.
         */
        private TextView tv_accepState;

        /**
         * Shown only on screen 3, holding REMARK_LEVEL.
         */
        private RatingBar ratingbar;

    }

    /**
     * 实例化Adapter
     * 
     * @param list
     */
    public TaskListAdapter(Context context, List<TaskReleaseSyncTaskBean> list,
            int itemViewResource, int TaskType, MyOnClick myOnclick) {
        this.mContext = context;
        this.list = list;
        this.itemViewResource = itemViewResource;
        this.taskType = TaskType;
        this.myOnclick = myOnclick;
        // Built once per adapter; every row reads the same map.
        lauguageMap = new UserInfoUtils(mContext).getLauguageMap();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        // 自定义视图
        if (convertView == null) {
            // New row: inflated with a null parent, so the layout root's own layout_ attributes
            // are not applied against the list.
            listItemView = new ListItemView();
            // 获取list_item布局文件的视图
            convertView = LayoutInflater.from(mContext).inflate(
                    itemViewResource, null);

            // 获取控件对象
            listItemView.tvUsername = (TextView) convertView
                    .findViewById(R.id.tv_name);
            listItemView.tv_accepState = (TextView) convertView.findViewById(R.id.tv_accepState);// 接单状态
            listItemView.tvPublishTime = (TextView) convertView
                    .findViewById(R.id.tv_publish_start_time);
            listItemView.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_content);
            listItemView.tv_translate = (TextView) convertView
                    .findViewById(R.id.tv_translate);
            listItemView.tvUrgent = (TextView) convertView
                    .findViewById(R.id.tv_hurry);
            listItemView.ll_actions = (LinearLayout) convertView
                    .findViewById(R.id.ll_actions);
            listItemView.tvPrice = (TextView) convertView
                    .findViewById(R.id.tv_price);
            listItemView.tvFinishTime = (TextView) convertView
                    .findViewById(R.id.tv_publish_end_time);
            listItemView.tv_tasktop = (TextView) convertView
                    .findViewById(R.id.tv_tasktop);

            listItemView.tv_publish = (TextView) convertView
                    .findViewById(R.id.tv_publish);
            listItemView.tv_remark = (TextView) convertView
                    .findViewById(R.id.tv_remark);
            listItemView.tv_top = (TextView) convertView
                    .findViewById(R.id.tv_top);
            listItemView.tv_urgent = (TextView) convertView
                    .findViewById(R.id.tv_urgent);
            listItemView.tv_finish = (TextView) convertView
                    .findViewById(R.id.tv_finish);
            listItemView.tv_call = (TextView) convertView
                    .findViewById(R.id.tv_call);
            listItemView.tv_call_money = (TextView) convertView
                    .findViewById(R.id.tv_call_money);
            listItemView.tv_confirm_pay = (TextView) convertView
                    .findViewById(R.id.tv_confirm_pay);
            listItemView.tv_chat = (TextView) convertView
                    .findViewById(R.id.tv_chat);
            listItemView.ivPhoto = (ImageView) convertView
                    .findViewById(R.id.iv_image);
            listItemView.ratingbar = (RatingBar) convertView
                    .findViewById(R.id.ratingbar);

            // The holder is stored on the view so the recycled-view path below can reuse it.
            convertView.setTag(listItemView);
        } else {
            // A recycled view must have been inflated by this adapter, since its tag is cast to
            // ListItemView.
            listItemView = (ListItemView) convertView.getTag();
        }

        TaskReleaseSyncTaskBean taskReleaseBean = list.get(position);
        Log.i("TAG", "taskType=======>" + taskType);
        
        // STATE_ID "0" to "2" shows un_accept, while "3" to "10" and "99" show already_accept. Any
        // other value leaves the text a recycled row already held. The field is compared with
        // equals on itself, so it must be non-null whenever the layout has this view.
        if(listItemView.tv_accepState!=null){
        	if(taskReleaseBean.STATE_ID.equals("0")){//草稿
        		listItemView.tv_accepState.setText(R.string.un_accept);
        	}else if(taskReleaseBean.STATE_ID.equals("1")){//提交中
        	    listItemView.tv_accepState.setText(R.string.un_accept);
        	}else if(taskReleaseBean.STATE_ID.equals("2")){//已发布
        	    listItemView.tv_accepState.setText(R.string.un_accept);
        	}else if(taskReleaseBean.STATE_ID.equals("3")){//已接单
        	    listItemView.tv_accepState.setText(R.string.already_accept);
        	}else if(taskReleaseBean.STATE_ID.equals("4")){//已接单(已完成)
        	    listItemView.tv_accepState.setText(R.string.already_accept);
        	}else if(taskReleaseBean.STATE_ID.equals("5")){//已完成(已支付)
        	    listItemView.tv_accepState.setText(R.string.already_accept);
        	}else if(taskReleaseBean.STATE_ID.equals("6")){//问题单
        	    listItemView.tv_accepState.setText(R.string.already_accept);
        	}else if(taskReleaseBean.STATE_ID.equals("7")){//问题单（已维权,派单员）
        	    listItemView.tv_accepState.setText(R.string.already_accept);
        	}else if(taskReleaseBean.STATE_ID.equals("8")){//问题单（已维权,管理中心）
        	    listItemView.tv_accepState.setText(R.string.already_accept);
        	}else if(taskReleaseBean.STATE_ID.equals("9")){//已维权（管理中心）
        	    listItemView.tv_accepState.setText(R.string.already_accept);
        	}else if(taskReleaseBean.STATE_ID.equals("10")){//已中断（已支付）
        	    listItemView.tv_accepState.setText(R.string.already_accept);
        	}else if(taskReleaseBean.STATE_ID.equals("99")){//已支付
        	    listItemView.tv_accepState.setText(R.string.already_accept);
        	}
        	
        	
        }
    	
        // TAKE_EFFECT_TIME wins, and CREATE_TIME is used only when TAKE_EFFECT_TIME is null.
        listItemView.tvPublishTime
                .setText(taskReleaseBean.TAKE_EFFECT_TIME == null ? taskReleaseBean.CREATE_TIME
                        : taskReleaseBean.TAKE_EFFECT_TIME);
        listItemView.tvTitle.setText(taskReleaseBean.PROJECT_NAME);
        // The language line needs both codes; if either is empty, the view is hidden. Otherwise,
        // with names X and Y from the map, the text reads "X", the translate string, then "Y",
        // separated by single spaces.
        if (StringUtil.isEmpty(taskReleaseBean.SOURCE_LANGUAGE)
                || StringUtil.isEmpty(taskReleaseBean.TARGET_LANGUAGE)) {
            listItemView.tv_translate.setVisibility(View.GONE);
        } else {
            listItemView.tv_translate.setVisibility(View.VISIBLE);
            listItemView.tv_translate.setText(lauguageMap.get(taskReleaseBean.SOURCE_LANGUAGE)
                    + " " + mContext.getString(R.string.translate) + " "
                    + lauguageMap.get(taskReleaseBean.TARGET_LANGUAGE));
        }
        
        listItemView.tvPrice.setText(taskReleaseBean.AMOUNT);
        String time = taskReleaseBean.FINISH_TIME;
        
        // Strips an end-of-day time so only the part before " 23:59:59" is shown; any other time
        // is left as it is. A null FINISH_TIME prints as "null" between the need and select_finish
        // strings.
        if ((time != null) && time.contains(" 23:59:59")) {
            time = time.replace(" 23:59:59", "");
        }
        
        listItemView.tvFinishTime.setText(mContext.getString(R.string.need) + time
                + " " + mContext.getString(R.string.select_finish));
        
        // Resets to the default file icon before the name-based lookup, so a recycled row doesn't
        // keep the previous row's icon if the lookup leaves the image unchanged.
        listItemView.ivPhoto.setImageResource(R.drawable.icon_file2);
        TaskFileTypeImageUtil.setImageResoureByFileName(taskReleaseBean.FIRST_FILE_NAME,
                listItemView.ivPhoto);

        // Badges show only for the exact string "1"; null or any other value hides them.
        if (null != taskReleaseBean.ON_TOP
                && taskReleaseBean.ON_TOP.equals("1")) {
            listItemView.tv_tasktop.setVisibility(View.VISIBLE);
        } else {
            listItemView.tv_tasktop.setVisibility(View.GONE);
        }

        if (null != taskReleaseBean.URGENT
                && taskReleaseBean.URGENT.equals("1")) {
            listItemView.tvUrgent.setVisibility(View.VISIBLE);
        } else {
            listItemView.tvUrgent.setVisibility(View.GONE);
        }

        // Created on each bind around the final position, so a recycled row's buttons report the
        // row it now shows, not the one it first showed.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myOnclick.onClick(position, v);
            }
        };

        if (null != listItemView.ll_actions) {
            // Setting a listener makes the action bar clickable, so taps on its background are
            // consumed here and do nothing.
            listItemView.ll_actions.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
        // Listeners are attached whatever the later visibility; buttons set to GONE below receive
        // no taps.
        if (null != listItemView.tv_publish) {
            listItemView.tv_publish.setOnClickListener(listener);
        }

        if (null != listItemView.tv_remark) {
            listItemView.tv_remark.setOnClickListener(listener);
        }

        if (null != listItemView.tv_top) {
            listItemView.tv_top.setOnClickListener(listener);
        }

        if (null != listItemView.tv_urgent) {
            listItemView.tv_urgent.setOnClickListener(listener);
        }

        if (null != listItemView.tv_finish) {
            listItemView.tv_finish.setOnClickListener(listener);
        }

        if (null != listItemView.tv_call_money) {
            listItemView.tv_call_money.setOnClickListener(listener);
        }

        if (null != listItemView.tv_call) {
            listItemView.tv_call.setOnClickListener(listener);
        }

        if (null != listItemView.tv_chat) {
            listItemView.tv_chat.setOnClickListener(listener);
        }

        if (null != listItemView.tv_confirm_pay) {
            listItemView.tv_confirm_pay.setOnClickListener(listener);
        }
        
        //供求（翻译接单框）
        if (6 == taskType) {
            listItemView.tv_publish.setVisibility(View.VISIBLE);
            listItemView.tv_remark.setVisibility(View.GONE);
            listItemView.tv_top.setVisibility(View.GONE);
            listItemView.tv_urgent.setVisibility(View.GONE);
            listItemView.tv_finish.setVisibility(View.GONE);
            listItemView.tv_call.setVisibility(View.GONE);
            listItemView.tv_call_money.setVisibility(View.GONE);
            listItemView.tv_confirm_pay.setVisibility(View.GONE);
            listItemView.ratingbar.setVisibility(View.GONE);
            listItemView.tv_chat.setVisibility(View.GONE);
            
        }
        //我的翻译
        else if (1 == taskType) {
            //未接任务
            if (null != taskReleaseBean.TASK_TYPE
                    && taskReleaseBean.TASK_TYPE.equals("UNRECEIVEDTASKS")) { 
                // Unreceived task: the urgent and top actions are offered only while the task is
                // not yet urgent or on top ("0"); null or "1" hides them.
                if (null != taskReleaseBean.URGENT
                        && taskReleaseBean.URGENT.equals("0")) {
                    listItemView.tv_urgent.setVisibility(View.VISIBLE);
                } else {
                    listItemView.tv_urgent.setVisibility(View.GONE);
                }
                if (null != taskReleaseBean.ON_TOP
                        && taskReleaseBean.ON_TOP.equals("0")) {
                    listItemView.tv_top.setVisibility(View.VISIBLE);
                } else {
                    listItemView.tv_top.setVisibility(View.GONE);
                }
                listItemView.tv_finish.setVisibility(View.GONE);
                listItemView.tv_call.setVisibility(View.GONE);
                listItemView.tv_chat.setVisibility(View.GONE);
                listItemView.tvUsername.setText(mContext.getString(R.string.me));
            }
          //已接他人任务
            else if (null != taskReleaseBean.TASK_TYPE
                    && taskReleaseBean.TASK_TYPE.equals("OTHPROCESSINGTASKS")) {
                // Another user's task in progress: the call and chat actions are offered, and the
                // user's name prefixes the dealing_task text.
                listItemView.tv_urgent.setVisibility(View.GONE);
                listItemView.tv_top.setVisibility(View.GONE);
                listItemView.tv_call.setVisibility(View.VISIBLE);
                listItemView.tv_finish.setVisibility(View.GONE);
                listItemView.tvUsername
                        .setText(taskReleaseBean.USER_NAME + mContext.getString(R.string.dealing_task));
                listItemView.tv_chat.setVisibility(View.VISIBLE);
            }
          //处理中任务
            else if (null != taskReleaseBean.TASK_TYPE
                    && taskReleaseBean.TASK_TYPE.equals("PROCESSINGTASKS")) {
                // Own task in progress: only the finish action is offered.
                listItemView.tv_urgent.setVisibility(View.GONE);
                listItemView.tv_top.setVisibility(View.GONE);
                listItemView.tv_finish.setVisibility(View.VISIBLE);
                listItemView.tv_call.setVisibility(View.GONE);
                listItemView.tvUsername.setText(mContext.getString(R.string.me)
                        + mContext.getString(R.string.dealing_task));
                listItemView.tv_chat.setVisibility(View.GONE);

            }
            // These five are hidden on every screen-1 row. If TASK_TYPE matches none of the three
            // cases, the urgent, top, finish, call and chat buttons and tvUsername keep a recycled
            // row's state.
            listItemView.tv_remark.setVisibility(View.GONE);
            listItemView.tv_call_money.setVisibility(View.GONE);
            listItemView.tv_publish.setVisibility(View.GONE);
            listItemView.tv_confirm_pay.setVisibility(View.GONE);
            listItemView.ratingbar.setVisibility(View.GONE);
        } 
        //我的审校
        else if (2 == taskType) {
            //待支付任务
            if (null != taskReleaseBean.TASK_TYPE
                    && taskReleaseBean.TASK_TYPE.equals("PAYINGTASKS")) {
                // PAYINGTASKS and UNPAIDTASKS are tested separately, each hiding its own button
                // otherwise. A row can show confirm_pay, call_money or neither.
                listItemView.tvUsername
                        .setText(taskReleaseBean.USER_NAME + mContext.getString(R.string.finished_task));
                listItemView.tv_confirm_pay.setVisibility(View.VISIBLE);
            } else {
                listItemView.tv_confirm_pay.setVisibility(View.GONE);
            }
          //已完成未支付任务
            if (null != taskReleaseBean.TASK_TYPE
                    && taskReleaseBean.TASK_TYPE.equals("UNPAIDTASKS")) {
                // Completed but unpaid: offers call_money and labels the row as finished by the
                // current user.
                listItemView.tv_call_money.setVisibility(View.VISIBLE);
                listItemView.tvUsername.setText(mContext.getString(R.string.me)
                        + mContext.getString(R.string.finished_task));
            } else {
                listItemView.tv_call_money.setVisibility(View.GONE);
            }

            // The rest of the buttons are always hidden on screen 2.
            listItemView.tv_urgent.setVisibility(View.GONE);
            listItemView.tv_top.setVisibility(View.GONE);
            listItemView.tv_remark.setVisibility(View.GONE);
            listItemView.tv_call.setVisibility(View.GONE);
            listItemView.tv_chat.setVisibility(View.GONE);
            listItemView.tv_publish.setVisibility(View.GONE);
            listItemView.tv_finish.setVisibility(View.GONE);
            listItemView.ratingbar.setVisibility(View.GONE);
        }
        //我的供求（我发布）
        else if (3 == taskType) {
            //我的供求
            if (null != taskReleaseBean.TASK_TYPE
                    && taskReleaseBean.TASK_TYPE.equals("MYTASKS")) {
                // State 4 (completed) offers a review; state 5 (paid) shows the rating given.
                // Other states hide both views.
                if ("4".equals(taskReleaseBean.STATE_ID)) {
                    listItemView.tv_remark.setVisibility(View.VISIBLE);
                    listItemView.ratingbar.setVisibility(View.GONE);
                } else if ("5".equals(taskReleaseBean.STATE_ID)) {
                    listItemView.tv_remark.setVisibility(View.GONE);
                    listItemView.ratingbar.setVisibility(View.VISIBLE);
                } else {
                    listItemView.tv_remark.setVisibility(View.GONE);
                    listItemView.ratingbar.setVisibility(View.GONE);
                }
                // MYTASKS rows are labelled with the task's USER_NAME followed by finished_task.
                listItemView.tvUsername.setText(taskReleaseBean.USER_NAME
                        + mContext.getString(R.string.finished_task));
            }
            //我接他人供求
            if (null != taskReleaseBean.TASK_TYPE
                    && taskReleaseBean.TASK_TYPE.equals("OTHERSTASKS")) {
                // OTHERSTASKS never offers a review; the rating shows only once STATE_ID is "5".
                if ("5".equals(taskReleaseBean.STATE_ID)) {
                    listItemView.tv_remark.setVisibility(View.GONE);
                    listItemView.ratingbar.setVisibility(View.VISIBLE);
                } else {
                    listItemView.tv_remark.setVisibility(View.GONE);
                    listItemView.ratingbar.setVisibility(View.GONE);
                }

                listItemView.tvUsername.setText(mContext.getString(R.string.me)
                        + mContext.getString(R.string.finished_task));
            }
            // The rating is set on every screen-3 row, even when the bar is hidden, so it is
            // current whenever the bar is shown.
            listItemView.ratingbar.setRating(taskReleaseBean.REMARK_LEVEL);
            
            System.out.println("taskReleaseBean.REMARK_LEVEL:::"+taskReleaseBean.REMARK_LEVEL);
            
            // Whatever the TASK_TYPE, the other action buttons are hidden on screen 3.
            listItemView.tv_finish.setVisibility(View.GONE);
            listItemView.tv_urgent.setVisibility(View.GONE);
            listItemView.tv_top.setVisibility(View.GONE);
            listItemView.tv_call_money.setVisibility(View.GONE);
            listItemView.tv_call.setVisibility(View.GONE);
            listItemView.tv_chat.setVisibility(View.GONE);
            listItemView.tv_publish.setVisibility(View.GONE);
            listItemView.tv_confirm_pay.setVisibility(View.GONE);
        }

        // Title width depends on the language text's length: 7 characters or fewer gives 9 ems, so
        // a length of 5 gives 9 ems and a length of 12 gives 7 ems. When tv_translate was hidden
        // above, its text was not cleared, so a recycled row's old text still counts here.
        if (listItemView.tv_translate.getText().length() <= 7) {
            listItemView.tvTitle.setEms(9);
        } else {
            listItemView.tvTitle.setEms(7);
        }
        return convertView;
    }
}
