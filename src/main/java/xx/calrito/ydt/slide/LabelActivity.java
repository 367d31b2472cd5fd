/*
 * Lets the user choose up to three labels, kept in currentLabel as one comma-separated string such
 * as "a,b,c"; setLabel shows that string as three removable slots. A label can be added from the
 * server list, which QueryLabelAsyn fetches and queryLabel puts in the grid, or typed into a
 * custom-text dialog. The close buttons cut entries out of the string by comma position. On
 * leaving, a "tobeTranslator" caller gets the string back as a result; for other callers it is
 * saved through AddAllLabelAsyn when isUpdate finds a change, and the "addAllLabel" reply then
 * stores it on the current user and finishes.
 */
package xx.calrito.ydt.slide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.AddAllLabelAsyn;
import cn.com.calrito.ydt.net.sync.QueryLabelAsyn;
import cn.com.calrito.ydt.ui.activity.BaseActivity;

import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.util.ViewHolder;

public class LabelActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private LinearLayout choiceLabel1Layout,choiceLabel2Layout,choiceLabel3Layout;
	private TextView label1Tv,label2Tv,label3Tv;
	private GridView mGridView;
	/**
	 * Stays null until queryLabel runs, and the grid gets no adapter if the list is empty, so
	 * onItemClick only runs when this list has entries.
	 */
	private List<QueryLabelAsyn.Label> allLabels;
	private MyLabelAdapter mAdapter;
	Dialog addLabelDialog;
	EditText addLabelEd;
	/**
	 * Intent extra that decides how leaving works: "tobeTranslator" hands the labels back to the
	 * caller, and any other value saves them to the server.
	 */
	private String type;
	private View noneLabel;
	private View allLabelLayout;
	/**
	 * Working copy of the labels, started from AppContext.currentUser.lableName and written back
	 * there only when the addAllLabel reply arrives.
	 */
	private String currentLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);
		initView();
	}

	private void initView(){
		type = getIntent().getStringExtra("type");
		currentLabel = AppContext.currentUser.lableName;
		// Registration comes before the query starts, so the queryLabel reply has a receiver.
		EventBus.getDefault().register(this);
		noneLabel = findViewById(R.id.none_label_hint);
		allLabelLayout = findViewById(R.id.all_label_layout);
		choiceLabel1Layout = (LinearLayout) findViewById(R.id.choice_label1_layout);
		choiceLabel2Layout = (LinearLayout) findViewById(R.id.choice_label2_layout);
		choiceLabel3Layout = (LinearLayout) findViewById(R.id.choice_label3_layout);
		label1Tv = (TextView) findViewById(R.id.choice_label1_tv);
		label2Tv = (TextView) findViewById(R.id.choice_label2_tv);
		label3Tv = (TextView) findViewById(R.id.choice_label3_tv);
		findViewById(R.id.label_back_imv).setOnClickListener(this);
		findViewById(R.id.label_title_tv).setOnClickListener(this);
		findViewById(R.id.label_add_imv).setOnClickListener(this);
		findViewById(R.id.choice_label1_close).setOnClickListener(this);
		findViewById(R.id.choice_label2_close).setOnClickListener(this);
		findViewById(R.id.choice_label3_close).setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.label_gridview);
		mGridView.setOnItemClickListener(this);
		setLabel();
		new QueryLabelAsyn(this).execute("");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.label_back_imv:
		case R.id.label_title_tv:
			if ("tobeTranslator".equals(type)) {
				Intent intent = new Intent();
				intent.putExtra("label", currentLabel);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else {
				if(isUpdate()){
					showProgressDialg(getString(R.string.loading));
					new AddAllLabelAsyn(currentLabel, LabelActivity.this).execute("");
				}else{
					finish();
				}
			}
			break;
		case R.id.label_add_imv:
			// When the label string becomes empty, setLabel leaves the third slot's visibility
			// unchanged. The limit check therefore also requires the label area to be visible;
			// both together mean three labels are already chosen.
			if(choiceLabel3Layout.getVisibility()==View.VISIBLE && allLabelLayout.getVisibility() == View.VISIBLE){
				ToastUtils.showToast(LabelActivity.this, R.string.mostlabel);
			}else{
			customLabel();
			}
			break;
		case R.id.choice_label1_close:
			if(choiceLabel2Layout.getVisibility()==View.VISIBLE){
			// With two or more labels, everything up to the first comma is dropped, so "a,b,c"
			// becomes "b,c"; with one label the string is cleared.
			currentLabel = currentLabel.substring(currentLabel.indexOf(",")+1);
			}else {				
				currentLabel="";
			}
			setLabel();
			break;
		case R.id.choice_label2_close:
			if(choiceLabel3Layout.getVisibility()==View.VISIBLE){
			// With three labels, keep the text before the first comma plus the tail from the last
			// comma: "a,b,c" gives "a" + ",c" = "a,c". With two labels, "a,b" becomes "a".
			currentLabel = currentLabel.substring(0, currentLabel.indexOf(",")) + currentLabel
					.substring(currentLabel.lastIndexOf(","));
			}else {				
				currentLabel=currentLabel.substring(0, currentLabel.indexOf(","));
			}
			setLabel();
			break;
		case R.id.choice_label3_close:
			// This close button only shows when there are three labels, so cutting at the last
			// comma removes the third: "a,b,c" becomes "a,b".
			currentLabel = currentLabel.substring(0, currentLabel.lastIndexOf(","));
			setLabel();
			break;
		case R.id.input_clean_btn:
			addLabelEd.setText("");
			break;
		case R.id.input_cancel_tv:
			addLabelDialog.dismiss();
			break;
		case R.id.input_submit_tv:
			String label = addLabelEd.getText().toString().trim();
			// Empty text, or text containing a comma (which would split into extra labels), is
			// ignored and the dialog stays open.
			if(TextUtils.isEmpty(label)||label.contains(",")){
				break;
			}
			// Checking the first two slots is enough, because the dialog only opens while fewer
			// than three labels are chosen.
			if(label1Tv.getText().toString().equals(label)||label2Tv.getText().toString().equals(label)){
				ToastUtils.showToast(LabelActivity.this, R.string.repeat_add);
			}else {
				if(currentLabel == null){
					currentLabel = "";
				}
				// A comma goes in only between labels, so adding "c" to "" gives "c" and adding it
				// to "a,b" gives "a,b,c".
				currentLabel += currentLabel.length() > 0 ? "," : "";
				currentLabel += label;
				setLabel();
				addLabelDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	private void customLabel(){
		View view = LayoutInflater.from(LabelActivity.this).inflate(R.layout.new_dialog_input_label, null);
		addLabelEd = (EditText) view.findViewById(R.id.input_content_ed);
		view.findViewById(R.id.input_clean_btn).setOnClickListener(this);
		view.findViewById(R.id.input_cancel_tv).setOnClickListener(this);
		view.findViewById(R.id.input_submit_tv).setOnClickListener(this);
		addLabelDialog = new Dialog(this, R.style.myDialogThemeNoneAnim);
		addLabelDialog.setContentView(view);
		addLabelDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(choiceLabel3Layout.getVisibility()==View.VISIBLE && allLabelLayout.getVisibility() == View.VISIBLE){
			ToastUtils.showToast(LabelActivity.this, R.string.mostlabel);
		}else{
			// Applies the same limit and duplicate rules as the custom dialog, this time to the
			// tapped server label.
			if(label1Tv.getText().toString().equals(allLabels.get(position).lableName)||label2Tv.getText().toString().equals(allLabels.get(position).lableName)){
				ToastUtils.showToast(LabelActivity.this, R.string.repeat_add);
			}else {
				if(currentLabel == null){
					currentLabel = "";
				}
				currentLabel += currentLabel.length() > 0 ? "," : "";
				currentLabel += allLabels.get(position).lableName;
				setLabel();
			}
		}
	}

	@Subcriber(tag = "queryLabel")
	private void queryLabel(ArrayList<QueryLabelAsyn.Label> labels) {
		allLabels = labels;
		if (allLabels != null && allLabels.size() > 0) {
			mAdapter = new MyLabelAdapter(this, allLabels);
			mGridView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onBackPressed() {
		if ("tobeTranslator".equals(type)) {
			Intent intent = new Intent();
			intent.putExtra("label", currentLabel);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}else if (isUpdate()) {
			showProgressDialg(getString(R.string.loading));
			new AddAllLabelAsyn(currentLabel, LabelActivity.this)
					.execute("");			
		}else {
			super.onBackPressed();			
		}
	}

	private void setLabel() {
		Log.e("LabelActivity", "label============" + currentLabel);
		// An empty string hides the slots and shows the hint; the third slot's text and visibility
		// are left as they were.
		if (TextUtils.isEmpty(currentLabel)) {
			label1Tv.setText("");
			label2Tv.setText("");
			noneLabel.setVisibility(View.VISIBLE);
			allLabelLayout.setVisibility(View.GONE);
		} else {
			noneLabel.setVisibility(View.GONE);
			allLabelLayout.setVisibility(View.VISIBLE);
			String[] data = currentLabel.split(",");
			// split drops trailing empty strings, so a value of "," gives no elements and falls to
			// the no-label branch. With more than three elements, only the first three are shown.
			if (data != null && data.length > 0) {
				if (data.length == 1) {
					label1Tv.setText(data[0]);
					label2Tv.setText("");
					choiceLabel1Layout.setVisibility(View.VISIBLE);
					choiceLabel2Layout.setVisibility(View.INVISIBLE);
					choiceLabel3Layout.setVisibility(View.INVISIBLE);
				} else if (data.length == 2) {
					label1Tv.setText(data[0]);
					label2Tv.setText(data[1]);
					choiceLabel1Layout.setVisibility(View.VISIBLE);
					choiceLabel2Layout.setVisibility(View.VISIBLE);
					choiceLabel3Layout.setVisibility(View.INVISIBLE);
				} else if (data.length >= 3) {
					label1Tv.setText(data[0]);
					label2Tv.setText(data[1]);
					label3Tv.setText(data[2]);
					choiceLabel1Layout.setVisibility(View.VISIBLE);
					choiceLabel2Layout.setVisibility(View.VISIBLE);
					choiceLabel3Layout.setVisibility(View.VISIBLE);
				}
			} else {
				noneLabel.setVisibility(View.VISIBLE);
				allLabelLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Subcriber(tag = "addAllLabel")
	private void addAllLabel(String message) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
			// The reply's message is not checked: every addAllLabel event copies currentLabel onto
			// the current user and closes the screen with RESULT_OK.
			AppContext.currentUser.lableName = currentLabel;
			setResult(Activity.RESULT_OK);
			finish();
	}
	/**
	 * Reports whether the labels differ from the user's saved ones, ignoring order: saved "a,b"
	 * and current "b,a" sort to equal arrays, so it returns false. It also returns false when both
	 * are empty, and true when saved labels are cleared or labels are added where none were saved.
	 */
	private boolean isUpdate() {
		boolean update = true;
		if (TextUtils.isEmpty(AppContext.currentUser.lableName)) {
			if (TextUtils.isEmpty(currentLabel)) {
				update = false;
			}
		} else {
			if (!TextUtils.isEmpty(currentLabel)) {
				if (currentLabel.equals(AppContext.currentUser.lableName)) {
					update= false;
				}else {
				String[] exitsData = AppContext.currentUser.lableName.split(",");
				String[] nowData = currentLabel.split(",");
				Arrays.sort(exitsData);
				Arrays.sort(nowData);
				if (Arrays.equals(exitsData, nowData)) {
					update = false;
				}
			}
		}
		}
		return update;
	}
	@Override
	protected void onDestroy() {
		// Stops the bus from delivering queryLabel and addAllLabel events to this activity once it
		// is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Grid adapter that shows each server label's name; it keeps a reference to the list it was
	 * given.
	 */
	private static class MyLabelAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<QueryLabelAsyn.Label> allLabels;

		public MyLabelAdapter(Context context, List<QueryLabelAsyn.Label> allLabels) {
			this.allLabels = allLabels;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return allLabels.size();
		}

		@Override
		public Object getItem(int position) {
			return allLabels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_label_item, parent,
						false);
			}
			TextView nameTv = ViewHolder.get(convertView, R.id.label_name_tv);
			nameTv.setText(allLabels.get(position).lableName);
			return convertView;
		}
	}
}
