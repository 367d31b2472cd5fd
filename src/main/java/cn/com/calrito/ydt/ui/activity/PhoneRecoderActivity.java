/*
 * Shows the signed-in user's call records as a paged list with pull-to-refresh and load-more, and
 * lets a long press delete a record and a tap place a call. onCreate starts loading. With a
 * current user it fetches the first page; otherwise it opens the login screen and loads only when
 * that returns with a user. Each page request sends the index field as its start index, and its
 * listener appends the returned records and advances the index. Refresh resets the index to 1 and
 * empties the list. Loads and deletes share the mSyncThread slot, so a request made while another
 * task holds it is dropped.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NoNECResult;
import cn.com.calrito.ydt.bean.PhoneRecoder;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetRecoderPhoneSyncTask;
import cn.com.calrito.ydt.net.sync.GetRecoderPhoneSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.PhoneRecoderSyncTask;
import cn.com.calrito.ydt.net.sync.PhoneRecoderSyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 通话记录列表
 */
public class PhoneRecoderActivity extends BaseActivity implements View.OnClickListener,DialogInterface.OnDismissListener, XListView.IXListViewListener {
    private PhoneRecoderActivity INSTANCE;
    private Button btnBack;
    private XListView lv_recoder;
    private AppContext appContext;
    private ProgressDialog pdLogingDialog;
    /**
     * Layout inflated once and passed to every Toaster call on this screen.
     */
    private View toastRoot;
    private ArrayList<PhoneRecoder> recoders = new ArrayList<PhoneRecoder>();
    private PhoneRecoderAdapter adapter;
    private GetRecoderPhoneSyncTask getRecoderPhoneSyncTask;
    /**
     * Start index sent with the next page request. It begins at 1 and goes up by one after each
     * non-null response, so after two loads a load-more sends "3".
     */
    private int index = 1;
    private TextView tvText;
    /**
     * Holds the single running sync task, whether a list load or a delete. A task claims it with
     * compareAndSet from null and gives it back in its listener, so a task that never reaches
     * onSyncEnd keeps every later request of this screen blocked.
     */
    private final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
    /**
     * Last delete task started. Its listener releases the slot only if the slot still holds this
     * task, and onDismiss cancels it.
     */
    private PhoneRecoderSyncTask phoneRecoderSyncTask;
    /**
     * Record targeted by the running delete. It is set only after the slot is claimed, so a
     * dropped request can't change which record gets removed.
     */
    private PhoneRecoder phoneRecoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_recoder);
        INSTANCE = this;
        appContext = (AppContext) getApplicationContext();
        toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
        // Views must exist before initDatas, because getRecords uses the progress dialog and the
        // list's loading indicators.
        initViews();
        initDatas();
    }

    @Override
    public void initViews() {
        pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
        pdLogingDialog.setMessage(getString(R.string.loading_phone_record));
        pdLogingDialog.setCanceledOnTouchOutside(false);
        // Touching outside can't close the dialog, so onDismiss runs only when the dialog is
        // dismissed by the back key or by code, such as the load listener.
        pdLogingDialog.setOnDismissListener(this);
        btnBack = (Button) findViewById(R.id.btnBack);
        tvText = (TextView) findViewById(R.id.tvText);
        tvText.setText(getString(R.string.phone_record));
        tvText.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        adapter = new PhoneRecoderAdapter();
        lv_recoder = (XListView) findViewById(R.id.lv_recoder);
        lv_recoder.setAdapter(adapter);
        lv_recoder.setXListViewListener(this);
        lv_recoder.setPullRefreshEnable(true);
        // Load-more starts enabled and is turned off once a page comes back null or empty.
        lv_recoder.setPullLoadEnable(true);
        lv_recoder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A delete starts only from the confirm button; the negative button just closes
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(PhoneRecoderActivity.this)
                        .setTitle(R.string.delete)
                        .setMessage(R.string.confirm_del_phone_record)
                        .setIcon(null)
                        .setCancelable(true)
                        .setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteUser(position);
                            }
                        }).setNegativeButton(R.string.cancil, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });

        lv_recoder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The list position is shifted down by one to index recoders, so position 1 maps
                // to the first record. The type field is the number dialed; when it is empty the
                // user is told the number isn't registered.
                String numer = recoders.get(position-1).getType();
                if(StringUtil.isEmpty(numer)){
                    Toaster.toast(INSTANCE, R.string.not_register_phone, Toast.LENGTH_LONG, toastRoot);
                }else {
                    // ACTION_CALL places the call directly instead of opening the dialer, which on
                    // Android needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"+numer));
                    startActivity(intent);
                }

            }
        });
    }
    /**
     * Builds a delCallRecord request for the record at the list position, shifted by one like the
     * click handler, and runs it if the slot is free. With an empty list nothing is sent.
     */
    private void deleteUser(int position){
        PhoneRecoderSyncTaskBean bean = new PhoneRecoderSyncTaskBean();
        if(recoders != null && recoders.size()>0){
             PhoneRecoder target = recoders.get(position-1);
             bean.action = "delCallRecord";
             bean.uid = AppContext.currentUser.uid;
             bean.callLogId =target.getCallLogId();
             SyncTaskInfo info = new SyncTaskInfo(null);
             info.setData(bean);
             PhoneRecoderSyncTask task = new PhoneRecoderSyncTask(appContext, deletePhoneListener);
             // Only one sync task of this screen may run at a time. If a load or delete is still
             // running, this request is dropped without any notice to the user.
             if (mSyncThread.compareAndSet(null, task)) {
                 phoneRecoder = target;
                 phoneRecoderSyncTask = task;
                 task.execute(info);
             }
        }
    }
    ISyncListener deletePhoneListener = new ISyncListener() {

        public void onSyncProgress(int step, int done, int total) {
        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo result) {
            // The slot is released first, so it is also freed on the error path. Only a SUCCESS
            // response message removes the record and shows a toast; any other message ends
            // without feedback.
            mSyncThread.compareAndSet(phoneRecoderSyncTask, null);
            if (result.getResult() != null) {
                ((AppException) result.getResult()).makeToast(PhoneRecoderActivity.this);
            } else {
                NoNECResult nonecResult = (NoNECResult) result.getData();
                if ("SUCCESS".equals(nonecResult.getRESPONSE_MESSAGE())) {
                    if(phoneRecoder != null){
                        // Removal is by object, using the record captured when the request started
                        // rather than a position.
                        recoders.remove(phoneRecoder);
                        if(adapter !=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                    Toaster.toast(PhoneRecoderActivity.this, R.string.phone_record_del_success, Toast.LENGTH_SHORT, toastRoot);
                }
            }
        }

        @Override
        public void onSyncCancelled() {

        }
    };
    @Override
    public void initDatas() {
        // Without a user, login is started with request code 100, which onActivityResult handles.
        if (AppContext.currentUser != null) {
            getRecords();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Sends one page request for the current index. If no user is signed in, it only stops both
     * list indicators so a pull gesture doesn't keep spinning.
     */
    private void getRecords() {
        if (AppContext.currentUser == null) {
            lv_recoder.stopLoadMore();
            lv_recoder.stopRefresh();
            return;
        }
        // The isShowing guard avoids a second show when a refresh follows a request still in
        // progress.
        if (!pdLogingDialog.isShowing())
            pdLogingDialog.show();
        GetRecoderPhoneSyncTaskBean bean = new GetRecoderPhoneSyncTaskBean();
        bean.setStartIndex("" + index);
        bean.setUid(AppContext.currentUser.uid);
        SyncTaskInfo info = new SyncTaskInfo(null);
        info.setData(bean);
        GetRecoderPhoneSyncTask task = new GetRecoderPhoneSyncTask(appContext, listener);
        if (mSyncThread.compareAndSet(null, task)) {
            getRecoderPhoneSyncTask = task;
            task.execute(info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled login leaves the screen open with an empty
        // list. After OK the user is checked again, and the screen closes if there is still none.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (AppContext.currentUser != null){
                        getRecords();
                    }else{
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels the last delete task and frees the slot if that task still holds it; a running
        // load is not cancelled here. The load listener also dismisses the dialog, so this runs
        // after every load too, where cancelling a finished task has no effect.
        if (phoneRecoderSyncTask != null) {
            phoneRecoderSyncTask.cancel(true);
            mSyncThread.compareAndSet(phoneRecoderSyncTask, null);
        }
        // The dialog is usually already hidden by now, and this check keeps dismiss from being
        // called again.
        if (pdLogingDialog.isShowing()) {
            try {
                pdLogingDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onRefresh() {
        // The old rows are cleared and the adapter notified before the request, so they disappear
        // at once; then page 1 is requested.
        index = 1;
        recoders.clear();
        adapter.notifyDataSetChanged();
        getRecords();
    }

    @Override
    public void onLoadMore() {
        // Requests the page at the current index and keeps the rows already loaded.
        getRecords();
    }

    /**
     * Reads recoders directly, so every change to that list needs notifyDataSetChanged to show up.
     */
    private class PhoneRecoderAdapter extends BaseAdapter {
        private ImageLoader imageLoader = ImageLoader.getInstance();

        @Override
        public int getCount() {
            return recoders.size();
        }

        @Override
        public Object getItem(int position) {
            return recoders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so it changes when rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup paramViewGroup) {
            HolerView holerView = null;
            // New rows get their child views looked up once and cached in the tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                holerView = new HolerView();
                convertView = View.inflate(PhoneRecoderActivity.this, R.layout.item_phone_recoder, null);
                holerView.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holerView.tvUsername = (TextView) convertView.findViewById(R.id.tvUsername);
                holerView.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holerView.tvPhoneArea = (TextView) convertView.findViewById(R.id.tvPhoneArea);
                convertView.setTag(holerView);
            } else {
                holerView = (HolerView) convertView.getTag();
            }
            PhoneRecoder phoneRecoder = recoders.get(position);
            holerView.tvUsername.setText(phoneRecoder.getTelNO());
            holerView.tvPhoneArea.setText(phoneRecoder.getType());
            holerView.tvTime.setText(phoneRecoder.getCreateTime());
            // Every row gets the placeholder head image, including recycled rows that showed
            // another record.
            holerView.ivPhoto.setImageResource(R.drawable.user_head_loading);
            return convertView;
        }
    }

    /**
     * Caches the child views of one row so getView skips findViewById on recycled rows.
     */
    private class HolerView {
        public ImageView ivPhoto;
        public TextView tvUsername;
        public TextView tvTime;
        public TextView tvPhoneArea;
    }

    private ISyncListener listener = new ISyncListener() {

        public void onSyncProgress(int step, int done, int total) {
        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo result) {
            // Any exception from dismiss is swallowed, so a failed dismissal can't stop the rest
            // of the result handling.
            if (pdLogingDialog.isShowing()) {
                try {
                    pdLogingDialog.dismiss();
                } catch (Exception e) {

                }
            }
            // Frees the slot only if it still holds this load task, before the result is handled.
            mSyncThread.compareAndSet(getRecoderPhoneSyncTask, null);
            ArrayList<PhoneRecoder> list = new ArrayList<PhoneRecoder>();
            // On error, result holds an AppException, which is shown as a toast before both
            // indicators are stopped.
            if (result.getResult() != null) {
                ((AppException) result.getResult()).makeToast(PhoneRecoderActivity.this);
                lv_recoder.stopLoadMore();
                lv_recoder.stopRefresh();
            } else {
                list = (ArrayList<PhoneRecoder>) result.getData();
                if (list != null) {
                    // A non-null but empty page still advances the index. For example, index 3
                    // returning an empty list leaves the index at 4 and also runs the end-of-data
                    // branch below.
                    index++;
                    recoders.addAll(list);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        lv_recoder.stopLoadMore();
                        lv_recoder.stopRefresh();
                        lv_recoder.setPullLoadEnable(true);
                    }
                }
                // A null or empty page counts as the end. Load-more is turned off until a later
                // non-null page turns it back on, and the user is told there are no more calls.
                if (list == null || list.size() == 0) {
                    lv_recoder.setPullLoadEnable(false);
                    lv_recoder.setLoadFinish();
                    lv_recoder.stopLoadMore();
                    lv_recoder.stopRefresh();
                    adapter.notifyDataSetChanged();
                    Toaster.toast(PhoneRecoderActivity.this, R.string.no_morecallphone, Toast.LENGTH_SHORT, toastRoot);
                }
            }
        }

        @Override
        public void onSyncCancelled() {
            // A cancelled load only hides the dialog; the slot and the list indicators are left as
            // they are.
            if (pdLogingDialog.isShowing()) {
                try {
                    pdLogingDialog.dismiss();
                } catch (Exception e) {

                }
            }

        }
    };
}
