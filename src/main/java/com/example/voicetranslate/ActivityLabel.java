/*
 * Shows the current user's labels in three slots and lets the user add or remove labels through
 * server calls. The comma-separated AppContext.currentUser.lableName is copied into label, cleaned
 * and split into labels by setLabel, which fills the slots. Each add, delete or query starts a
 * network task with the progress dialog shown. Its result arrives as an EventBus event
 * (queryLabel, addLabel, deleteLabel) whose handler dismisses the dialog, rewrites label, stores
 * it back on the user and redraws. The EventBus registration made in onCreate is released in
 * onDestroy.
 */
package com.example.voicetranslate;

import adapter.LabelAdapter1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.AddLabelAsyn;
import cn.com.calrito.ydt.net.sync.DeleteLabelAsyn;
import cn.com.calrito.ydt.net.sync.QueryLabelAsyn;

import ioc.ContentView;
import ioc.OnClick;
import ioc.ViewInject;
import ioc.ViewInjectUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

@ContentView(R.layout.activity_label)
public class ActivityLabel extends Activity
{
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right)
    Button right;
    @ViewInject(R.id.ll1)
    LinearLayout ll1;
    @ViewInject(R.id.ll2)
    LinearLayout ll2;
    @ViewInject(R.id.ll3)
    LinearLayout ll3;
    @ViewInject(R.id.label1)
    TextView label1;
    @ViewInject(R.id.close1)
    Button close1;
    @ViewInject(R.id.label2)
    TextView label2;
    @ViewInject(R.id.close2)
    Button close2;
    @ViewInject(R.id.label3)
    TextView label3;
    @ViewInject(R.id.close3)
    Button close3;
    @ViewInject(R.id.lv)
    ListView lv;
    /**
     * Holds the list from the last queryLabel event; adapter is created only when that list is
     * non-empty, so adapter can stay null.
     */
    ArrayList<QueryLabelAsyn.Label> data;
    LabelAdapter1 adapter;
    /**
     * label is the joined string and labels its split form as of the last setLabel call;
     * deleteLabel rebuilds label from labels, so the two must stay in step.
     */
    String label;
    String[] labels;
    protected ProgressDialog mDialog;
    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ViewInjectUtils.inject(this);
        EventBus.getDefault().register(this);
        mDialog = new ProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        title.setText(R.string.label);
        right.setVisibility(View.VISIBLE);
        right.setBackgroundResource(R.drawable.addlabel);
        label = AppContext.currentUser.lableName;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Items the adapter reports as visible are ignored. For the others, a fourth label
                // is refused by opening MostLabel, matching the three slots; otherwise the tapped
                // item's name is sent to AddLabelAsyn.
                if (!adapter.getVisible(position)) {
                    if (labels != null && labels.length >= 3) {
                        startActivity(new Intent(ActivityLabel.this,
                                MostLabel.class));
                    } else {
                        mDialog.show();
                        new AddLabelAsyn(data.get(position).lableName,
                                ActivityLabel.this).execute("");
                    }
                }
            }
        });
        // Runs before the query starts, so the saved labels are shown while the server list loads.
        setLabel();
        mDialog.show();
        new QueryLabelAsyn(this).execute("");
    }

    @OnClick(
            { R.id.back,R.id.close1, R.id.close2, R.id.close3,R.id.right })
    public void clickBtnInvoked(View view)
    {
        switch (view.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // Uses the same three-label limit as the list tap before opening the add screen.
                if (labels != null && labels.length >= 3) {
                    startActivity(new Intent(ActivityLabel.this,
                            MostLabel.class));
                } else {
                    startActivity(new Intent(ActivityLabel.this,
                            AddTabel.class));
                }
                break;
            case R.id.close1:
                mDialog.show();
                // Sends the slot's shown text as the label to delete; deleteLabel later removes
                // every entry equal to the name it receives.
                new DeleteLabelAsyn(label1.getText().toString(),this).execute("");
                break;
            case R.id.close2:
                mDialog.show();
                new DeleteLabelAsyn(label2.getText().toString(),this).execute("");
                break;
            case R.id.close3:
                mDialog.show();
                new DeleteLabelAsyn(label3.getText().toString(),this).execute("");
                break;
            default:
                break;
        }
    }
    private void setLabel() {
        // All slots are hidden first, so an early return for a null or empty label leaves all
        // three hidden.
        ll1.setVisibility(View.INVISIBLE);
        ll2.setVisibility(View.INVISIBLE);
        ll3.setVisibility(View.INVISIBLE);
        if (label == null || label.equals("")) {
            return;
        }
        // Drops empty and literal "null" entries and rejoins the rest. Example: "a,b,null" becomes
        // "a,b,", and the second split yields [a, b] because String.split discards trailing empty
        // strings.
        labels = label.split(",");
        label = "";
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals("null") || labels[i].equals("")) {

            } else {
                label += labels[i];
                if (i < labels.length - 1) {
                    label += ",";
                }
            }
        }
        labels = label.split(",");
        // If every entry was dropped, label is "" and splitting gives one empty element; this
        // check keeps that element out of slot 1.
        if (labels.length > 0 && !labels[0].equals("")) {
            label1.setText(labels[0]);
            ll1.setVisibility(View.VISIBLE);
        }
        if (labels.length > 1) {
            label2.setText(labels[1]);
            ll2.setVisibility(View.VISIBLE);
        }
        if (labels.length > 2) {
            label3.setText(labels[2]);
            ll3.setVisibility(View.VISIBLE);
        }
        return;
    }
    @Subcriber(tag = "queryLabel")
    private void queryLabel(ArrayList<QueryLabelAsyn.Label> d){
        mDialog.dismiss();
        data = d;
        // A null or empty result returns early and leaves any earlier adapter on the list.
        if (data == null || data.size() <= 0) {
            return;
        }
        adapter = new LabelAdapter1(ActivityLabel.this, data);
        lv.setAdapter(adapter);
    }
    @Subcriber(tag="addLabel")
    private void addLabel(String s){
        mDialog.dismiss();
        if (label == null) {
            label = "";
        }
        // Adds a comma only when label already has content: "" plus x gives "x", and "a" plus x
        // gives "a,x". setLabel then re-splits the result.
        label += (label.length() > 0 ? "," : "") + s;
        AppContext.currentUser.lableName = label;
        setLabel();
        if
                (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subcriber(tag="deleteLabel")
    private void deleteLabel(String s){
        mDialog.dismiss();
        label = "";
        // Rebuilds label from the labels array of the last setLabel call, so every entry equal to
        // s is removed, duplicates included: [a, b, a] minus a gives "b".
        for (int i = 0; i < labels.length; i++) {
            if (!labels[i].equals(s)) {
                label += (label.length() > 0 ? "," : "") + labels[i];
            }
        }
        AppContext.currentUser.lableName = label;
        setLabel();
        if
                (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
