/*
 * Shows the signed-in user's handled tasks in a paged pull-to-refresh list and lets the user act
 * on each row. initDatas shows the progress dialog and calls initTaskLists, which requests page
 * `index` with 10 rows through MyTaskDisposeSyncTask; queryListener appends each returned page to
 * taskList, advances index and drives the list's loading states. Row buttons start a paid top or
 * urgent placement through PayActivity, request a call through GetValNumSyncTask, fetch the other
 * party's details to open a chat, or mark the task finished. Finishing a task and a successful
 * payment both end in onRefresh, which restarts from page 1. The listeners share pdLogingDialog,
 * and the flags isCall and isClicked stop a second call request or chat lookup from starting while
 * one is pending.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.adapter.TaskListAdapter;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.Base;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.GetValNum;
import cn.com.calrito.ydt.bean.TranlatorInfo;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetTranlatorInfoSyncTask;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTask;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.MyTaskChangeStatusSyncTask;
import cn.com.calrito.ydt.net.sync.MyTaskDisposeSyncTask;
import cn.com.calrito.ydt.net.sync.PayInitSyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean;
import cn.com.calrito.ydt.net.sync.TranslatorInfoBean;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own click listener for the header buttons and as the XListView listener, so
 * pull-down calls onRefresh and pull-up calls onLoadMore below.
 */
public class MyTaskDisposeActivity extends BaseActivity implements DialogInterface.OnDismissListener, View.OnClickListener, XListView.IXListViewListener {
    private TextView tvText;
    private Button btnBack;
    private TextView tvRelease;
    // 定义AppContext
    private AppContext appContext;
    /**
     * One progress dialog serves list loading, call requests and status changes; callers set its
     * message before each use.
     */
    private ProgressDialog pdLogingDialog;
    private TaskListAdapter taskListAdapter;
    private XListView lv_task;
    /**
     * Backing list handed to taskListAdapter by reference; it is only changed in place (addAll,
     * clear), so the adapter keeps seeing the same list object.
     */
    private List<TaskReleaseSyncTaskBean> taskList;
    private MyTaskDisposeSyncTask myTaskDisposeSyncTask;
    private GetValNumSyncTask getValNumSyncTask;
    /**
     * Set to this in onCreate and used as the Context inside the anonymous listeners and dialogs.
     */
    private MyTaskDisposeActivity INSTANCE;
    /**
     * True from the moment call starts a request until getValNumListener ends or is cancelled.
     */
    private boolean isCall = false;
    /**
     * Inflated once in onCreate and passed to every Toaster call as the toast's view.
     */
    private View toastRoot;
    /**
     * Next page number to request, starting at 1; queryListener increments it only when a page
     * arrives with a non-null list, and onRefresh resets it.
     */
    private int index = 1;
    private MyTaskChangeStatusSyncTask myTaskChangeStatusSyncTask;
    private GetTranlatorInfoSyncTask getTranlatorInfoSyncTask;

    /**
     * Set once a chat lookup starts and cleared only in getTranlatorListener.onSyncEnd, so
     * repeated taps on the chat button send a single request.
     */
    private boolean isClicked = false;

    /**
     * Handles the call request result: RESPONSE_DATA is read as a HashMap whose "status" entry "0"
     * means success, and in every branch the server's message is shown in preference to the
     * built-in string.
     */
    ISyncListener getValNumListener = new ISyncListener() {
        @Override
        public void onSyncProgress(int step, int done, int total) {

        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo result) {
            // Any exception from dismiss is swallowed so the result handling below still runs.
            if (pdLogingDialog.isShowing()) {
                try {
                    pdLogingDialog.dismiss();
                } catch (Exception e) {

                }
            }
            // Cleared before the result is inspected so another call can be requested whatever the
            // outcome.
            isCall = false;
            if (result.getData() != null) {
                GetValNum getValNum = (GetValNum) result.getData();
                if (getValNum.getRESPONSE_DATA() != null) {
                    String status = (String) ((HashMap) getValNum.getRESPONSE_DATA()).get("status");
                    // Only status "0" counts as sent; a missing or different status falls through
                    // to the failure toast.
                    if (status != null && status.equals("0")) {
                        if (!StringUtil.isEmpty(getValNum.getRESPONSE_MESSAGE())) {
                            Toaster.toast(INSTANCE, getValNum.getRESPONSE_MESSAGE(), Toast.LENGTH_SHORT, toastRoot);
                        } else {
                            Toaster.toast(INSTANCE, R.string.msg_send, Toast.LENGTH_SHORT, toastRoot);
                        }

                    } else {
                        if (!StringUtil.isEmpty(getValNum.getRESPONSE_MESSAGE())) {
                            Toaster.toast(INSTANCE, getValNum.getRESPONSE_MESSAGE(), Toast.LENGTH_SHORT, toastRoot);
                        } else {
                            Toaster.toast(INSTANCE, R.string.msg_send_failed, Toast.LENGTH_SHORT, toastRoot);
                        }
                    }
                } else {
                    if (!StringUtil.isEmpty(getValNum.getRESPONSE_MESSAGE())) {
                        Toaster.toast(INSTANCE, getValNum.getRESPONSE_MESSAGE(), Toast.LENGTH_SHORT, toastRoot);
                    } else {
                        Toaster.toast(INSTANCE, R.string.msg_send_failed, Toast.LENGTH_SHORT, toastRoot);
                    }
                }
            } else {
                // With no data, an error is shown only when the result object is an AppException;
                // otherwise nothing is displayed.
                if (result.getResult() instanceof AppException) {
                    ((AppException) result.getResult()).makeToast(INSTANCE);
                }
            }
        }

        @Override
        public void onSyncCancelled() {
            if (pdLogingDialog.isShowing()) {
                try {
                    pdLogingDialog.dismiss();
                } catch (Exception e) {

                }
            }
            isCall = false;
        }
    };

    /**
     * Handles the result of marking a task finished; on success it shows the server message and
     * reloads from page 1 through onRefresh so the changed task is fetched again.
     */
    ISyncListener changeStatusListener = new ISyncListener() {
        @Override
        public void onSyncProgress(int step, int done, int total) {

        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo result) {
            if (pdLogingDialog.isShowing()) {
                try {
                    pdLogingDialog.dismiss();
                } catch (Exception e) {

                }
            }
            // A null result object is taken as success, and the data is then cast to BaseNoENC.
            if (result.getResult() == null) {
                BaseNoENC base = (BaseNoENC) result.getData();
                if ("0".equals(base.getRESPONSE_MESSAGE())) {
                    Toaster.toast(INSTANCE, base.getRESPONSE_MESSAGE() + "", Toast.LENGTH_SHORT, toastRoot);
                } else {
                    Toaster.toast(INSTANCE, base.getRESPONSE_MESSAGE() + "", Toast.LENGTH_SHORT, toastRoot);
                }
                onRefresh();
            } else {
                if (result.getResult() instanceof AppException) {
                    ((AppException) result.getResult()).makeToast(INSTANCE);
                }
            }

        }

        @Override
        public void onSyncCancelled() {

        }
    };

    /**
     * Handles one page of the task query, where a RESPONSE_MESSAGE of "0" is the success code and
     * RESPONSE_DATA holds the page's rows.
     */
    ISyncListener queryListener = new ISyncListener() {
        @Override
        public void onSyncProgress(int step, int done, int total) {

        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo result) {
            if (pdLogingDialog.isShowing()) {
                try {
                    pdLogingDialog.dismiss();
                } catch (Exception e) {

                }
            }
            if (result.getResult() == null) {
                BaseNoENC base = (BaseNoENC) result.getData();
                if ("0".equals(base.getRESPONSE_MESSAGE())) {
                    List<TaskReleaseSyncTaskBean> list = (List<TaskReleaseSyncTaskBean>) base.getRESPONSE_DATA();
                    if (list != null) {
                        // Advancing here makes the next load-more ask for the following page;
                        // after pages 1 and 2 arrive, index is 3.
                        index++;
                        taskList.addAll(list);
                        taskListAdapter.notifyDataSetChanged();
                        lv_task.stopLoadMore();
                        lv_task.stopRefresh();
                        lv_task.setPullLoadEnable(true);
                    }
                    // An empty or missing page disables pull-up loading and marks the list
                    // finished; a short page such as 5 of 10 rows still leaves loading enabled, so
                    // only a later empty page ends it.
                    if (list == null || list.size() == 0) {
                        lv_task.setPullLoadEnable(false);
                        lv_task.setLoadFinish();
                        Toaster.toast(INSTANCE, R.string.no_more_tasks, Toast.LENGTH_SHORT, toastRoot);
                    }
                } else {
                    // On a non-"0" response both spinners stop but the pull-up setting is left as
                    // it was, so the user can retry.
                    if (StringUtils.isEmpty(base.getRESPONSE_MESSAGE())) {
                        Toaster.toast(INSTANCE, R.string.not_task_msg, Toast.LENGTH_SHORT, toastRoot);
                    } else {
                        Toaster.toast(INSTANCE, base.getRESPONSE_MESSAGE(), Toast.LENGTH_SHORT, toastRoot);
                    }
                    lv_task.stopLoadMore();
                    lv_task.stopRefresh();
                }
            } else {
                // Transport or parse errors also stop both spinners so the list is not left stuck
                // loading.
                if (result.getResult() instanceof AppException) {
                    ((AppException) result.getResult()).makeToast(INSTANCE);
                }
                lv_task.stopLoadMore();
                lv_task.stopRefresh();
            }

        }

        @Override
        public void onSyncCancelled() {

        }
    };


    /**
     * Handles the chat lookup: on code "1000" it opens Char1Activity with the returned uid,
     * username and photo under the extras shown; any other code opens nothing.
     */
    ISyncListener getTranlatorListener = new ISyncListener() {
        @Override
        public void onSyncProgress(int step, int done, int total) {

        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo result) {
            if (result.getResult() == null) {
                Base base = (Base) result.getData();
                if ("1000".equals(base.getCode())) {
                    TranlatorInfo tranlatorInfo = (TranlatorInfo) base.getData();

                    Intent intent = new Intent(INSTANCE, Char1Activity.class);
                    intent.putExtra("member_id", tranlatorInfo.getUid());
                    intent.putExtra("friend_name", tranlatorInfo.getUsername());
                    intent.putExtra("my_avast", tranlatorInfo.getPhoto());

                    startActivity(intent);
                }
            } else if (result.getResult() instanceof AppException) {
                ((AppException) result.getResult()).makeToast(MyTaskDisposeActivity.this);
            }

            // Reached on every onSyncEnd path, re-enabling the chat button after success or
            // failure.
            isClicked = false;
        }

        @Override
        public void onSyncCancelled() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_type);
        appContext = (AppContext) this.getApplicationContext();
        INSTANCE = this;
        toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initViews() {
        // The dismiss listener is this activity, whose onDismiss does nothing.
        pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
        pdLogingDialog.setMessage(getString(R.string.loading_tasks));
        pdLogingDialog.setCanceledOnTouchOutside(false);
        pdLogingDialog.setOnDismissListener(this);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        tvText = (TextView) findViewById(R.id.tvText);
        tvText.setVisibility(View.VISIBLE);
        tvText.setText(R.string.disposetask);
        tvRelease = (TextView) findViewById(R.id.tv_release);
        tvRelease.setOnClickListener(this);

        lv_task = (XListView) findViewById(R.id.lv_task);
        taskList = new ArrayList<>();
        // The row-button callback receives the adapter position and the clicked view, and
        // dispatches on the view's id.
        taskListAdapter = new TaskListAdapter(INSTANCE, taskList, R.layout.item_my_task, 1, new TaskListAdapter.MyOnClick() {

            @Override
            public void onClick(final int position, View v) {
                // This position indexes taskList directly, unlike onItemClick below, which
                // subtracts one.
                final TaskReleaseSyncTaskBean taskBean = taskList.get(position);
                switch (v.getId()) {
                    case R.id.tv_top:
                        // Top placement: confirming builds a payment for task type 1 priced from
                        // the task's AMOUNT.
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(INSTANCE);
                        builder2.setMessage(R.string.on_top_hint);
                        builder2.setTitle(R.string.on_top);
                        builder2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PayInitSyncTaskBean payInitBean = new PayInitSyncTaskBean();
                                Bundle mBundle = new Bundle();
                                Intent intentPay = new Intent(INSTANCE,
                                        PayActivity.class);
                                payInitBean.setTaskId(taskBean.PK_PROJECT);
                                payInitBean.setTaskType(1);
                                // If AMOUNT does not parse, an error toast is shown and the method
                                // returns before the payment screen opens or the dialog is
                                // dismissed.
                                float money = 0;
                                try {
                                    // 5% of the amount, kept between 10 and 50
                                    money = Float.parseFloat(taskBean.AMOUNT) * 5 / 100;
                                    // Worked values: AMOUNT "100" gives 5, raised to 10; "600"
                                    // gives 30, kept; "2000" gives 100, capped at 50.
                                    if (money < 10) {
                                        money = 10;
                                    } else if (money > 50) {
                                        money = 50;
                                    }
                                } catch (NumberFormatException e) {
                                    showErrorToast(getString(R.string.error_price));
                                    e.printStackTrace();
                                    return;
                                }

                                // Float concatenation produces text such as "10.0" or "30.0".
                                payInitBean.setMoney(money + "");
                                payInitBean.setPayProductName(taskBean.PROJECT_NAME);
                                payInitBean.setPayProductDesc(taskBean.PROJECT_DESC);
                                mBundle.putSerializable("payInitBean", payInitBean);
                                intentPay.putExtras(mBundle);
                                // Request code 100 is the one onActivityResult reacts to with a
                                // refresh.
                                startActivityForResult(intentPay, 100);
                                dialog.dismiss();
                            }
                        });
                        builder2.setNegativeButton(R.string.cancil, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog2 = builder2.create();
                        dialog2.show();

                        break;
                    case R.id.tv_urgent:
                        // Urgent placement: confirming builds a payment for task type 2.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(INSTANCE);
                        builder1.setMessage(R.string.urgent_hint);
                        builder1.setTitle(R.string.on_urgent);
                        builder1.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PayInitSyncTaskBean payInitBean = new PayInitSyncTaskBean();
                                Bundle mBundle = new Bundle();
                                Intent intentPay = new Intent(INSTANCE,
                                        PayActivity.class);
                                payInitBean.setTaskId(taskBean.PK_PROJECT);
                                payInitBean.setTaskType(2);
                                // Urgent placement uses a fixed "5.0" price regardless of AMOUNT.
                                payInitBean.setMoney("5.0");
                                payInitBean.setPayProductName(taskBean.PROJECT_NAME);
                                payInitBean.setPayProductDesc(taskBean.PROJECT_DESC);
                                mBundle.putSerializable("payInitBean", payInitBean);
                                intentPay.putExtras(mBundle);
                                startActivityForResult(intentPay, 100);
                                dialog.dismiss();
                            }
                        });
                        builder1.setNegativeButton(R.string.cancil, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog1 = builder1.create();
                        dialog1.show();
                        break;
                    case R.id.tv_call:
                        // Sends the row's task id and the current user's username; ignored while
                        // an earlier call request is pending.
                        call(taskBean.PK_PROJECT, AppContext.getCurrentUser(appContext).username);
                        break;
                    case R.id.tv_chat:
                        if (!isClicked) {
                            getTranslatorInfo(taskList.get(position).SELLER_RESPON_U_ID);
                            isClicked = true;
                        }

                        break;
                    case R.id.tv_finish:
                        // The dialog is shown here with the status-modify message, and
                        // changeStatusListener dismisses it when the request ends.
                        String PK_PROJECT = taskList.get(position).PK_PROJECT;
                        pdLogingDialog.setMessage(INSTANCE.getString(R.string.task_status_modify));
                        if (!pdLogingDialog.isShowing()) {
                            pdLogingDialog.show();
                        }
                        changeStatus(PK_PROJECT);
                        break;
                }
            }
        });

        lv_task.setAdapter(taskListAdapter);
        lv_task.setXListViewListener(INSTANCE);
        lv_task.setPullRefreshEnable(true);
        lv_task.setPullLoadEnable(true);
        // The code treats position 0 as a non-task row and maps position n to item n-1, so
        // position 3 opens taskList.get(2).
        lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    Intent intent = new Intent(INSTANCE, TaskInfoActivity.class);
                    intent.putExtra("task", (Serializable) taskList.get(position - 1));
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Builds a call request with operation type "2" and runs it only when isCall is false, setting
     * the flag before execution so a second tap in the meantime is ignored.
     */
    private void call(String taskid, String username) {
        if (!isCall) {
            SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
            GetValNumSyncTaskBean getValNumSyncTaskBean = new GetValNumSyncTaskBean();
            getValNumSyncTaskBean.setOperationtype("2");
            getValNumSyncTaskBean.setUsername(username);
            getValNumSyncTaskBean.setTaskid(taskid);
            syncTaskInfo.setData(getValNumSyncTaskBean);
            getValNumSyncTask = new GetValNumSyncTask(appContext, getValNumListener);
            isCall = true;
            pdLogingDialog.setMessage(INSTANCE.getString(R.string.isdealing));
            pdLogingDialog.show();
            getValNumSyncTask.execute(syncTaskInfo);
        }
    }

    /**
     * Sends the task id with TASK_STATUS "3" and the current user's uid; the caller is responsible
     * for showing the progress dialog.
     */
    private void changeStatus(String PK_PROJECT) {
        TaskReleaseSyncTaskBean taskReleaseSyncTaskBean = new TaskReleaseSyncTaskBean();
        taskReleaseSyncTaskBean.CREATE_U_ID = AppContext.currentUser.uid;
        taskReleaseSyncTaskBean.PK_PROJECT = PK_PROJECT;
        taskReleaseSyncTaskBean.TASK_STATUS = "3";

        SyncTaskInfo taskInfo = new SyncTaskInfo(null);
        taskInfo.setData(taskReleaseSyncTaskBean);
        myTaskChangeStatusSyncTask = new MyTaskChangeStatusSyncTask(appContext, changeStatusListener);
        myTaskChangeStatusSyncTask.execute(taskInfo);
    }


    /**
     * Requests page `index` with 10 rows, taskType 1 and the user's U_TYPE; it does not change
     * index itself, so queryListener must advance it.
     */
    private void initTaskLists() {
        TaskReleaseSyncTaskBean taskReleaseSyncTaskBean = new TaskReleaseSyncTaskBean();
        taskReleaseSyncTaskBean.setPage(index + "");
        taskReleaseSyncTaskBean.setRows("10");
        taskReleaseSyncTaskBean.CREATE_U_ID = AppContext.currentUser.getUid();
        taskReleaseSyncTaskBean.taskType = 1;
        taskReleaseSyncTaskBean.U_TYPE = AppContext.currentUser.getTaskUtype();
        SyncTaskInfo taskInfo = new SyncTaskInfo(null);
        taskInfo.setData(taskReleaseSyncTaskBean);
        myTaskDisposeSyncTask = new MyTaskDisposeSyncTask(appContext, queryListener);
        myTaskDisposeSyncTask.execute(taskInfo);
    }

    /**
     * First load: shows the dialog with the fetching message, which queryListener dismisses when
     * the page returns.
     */
    @Override
    public void initDatas() {
        pdLogingDialog.setMessage(INSTANCE.getString(R.string.get_task_dispose));
        if (!pdLogingDialog.isShowing()) {
            pdLogingDialog.show();
        }
        initTaskLists();

    }

    @Override
    public void onDismiss(DialogInterface arg0) {

    }

    /**
     * Back closes the screen; the release button clears the cached release data before opening
     * TaskReleaseActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tv_release:
                AppContext.clearTaskRealeaseCache();
                Intent taskReleaseIntent = new Intent(INSTANCE, TaskReleaseActivity.class);
                startActivity(taskReleaseIntent);
                break;
        }
    }


    /**
     * Resets to page 1 and empties the list, notifying the adapter before the request so old rows
     * disappear at once; the new page 1 is appended by queryListener.
     */
    @Override
    public void onRefresh() {
        index = 1;
        taskList.clear();
        taskListAdapter.notifyDataSetChanged();
        initTaskLists();
    }

    /**
     * index already points past the last loaded page, so this fetches the next one.
     */
    @Override
    public void onLoadMore() {
        initTaskLists();
    }


    /**
     * Only a successful result for request 100 is handled: this activity reports RESULT_OK to its
     * own caller and then reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 100:
                    setResult(RESULT_OK);
                    onRefresh();
                    break;
            }
        }


    }

    /**
     * Shows a short toast through the shared toastRoot.
     */
    private void showErrorToast(String message) {
        Toaster.toast(INSTANCE, message, Toast.LENGTH_SHORT, toastRoot);
    }

    /**
     * Looks up the user in the row's SELLER_RESPON_U_ID without showing the progress dialog;
     * getTranlatorListener opens the chat when the lookup succeeds.
     */
    private void getTranslatorInfo(String userid) {
        //获取译员信息
        TranslatorInfoBean translatorInfoBean = new TranslatorInfoBean();
        translatorInfoBean.userid = userid;

        SyncTaskInfo taskInfo = new SyncTaskInfo(null);
        taskInfo.setData(translatorInfoBean);
        getTranlatorInfoSyncTask = new GetTranlatorInfoSyncTask(appContext, getTranlatorListener);
        getTranlatorInfoSyncTask.execute(taskInfo);

    }

}
