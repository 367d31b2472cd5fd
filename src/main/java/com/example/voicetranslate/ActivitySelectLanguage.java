/*
 * Lists languages to pick as the target language and reports the choice back through EventBus. The
 * list is filled through LanguageUtil, with used-language entries added before the full set. The
 * caller passes a "content" extra for the adapter and a "tag" extra naming the event to post.
 */
package com.example.voicetranslate;

import adapter.SelectLanguageAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.beans.LanguageUtil;
import com.example.voicetranslate.beans.SelectLanguage;
import com.example.voicetranslate.utils.ViewFinder;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * @todo:选择讨论语言
 */
public class ActivitySelectLanguage extends Activity {

	private ArrayList<SelectLanguage> mData = new ArrayList<SelectLanguage>();
	private SelectLanguageAdapter mAdapter;
	private Button mBtnBack;
	private TextView mTvTitle;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectlanguage);
		mTvTitle = (TextView) ViewFinder.findViewById(this, R.id.title);
		mBtnBack = (Button) ViewFinder.findViewById(this, R.id.back);
		// The right-hand title-bar control is hidden, leaving only back.
		ViewFinder.findViewById(this, R.id.right).setVisibility(View.INVISIBLE);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivitySelectLanguage.this.finish();
			}
		});

		getData();

		mTvTitle.setText(getString(R.string.targetlanguage));

		mListView = (ListView) ViewFinder.findViewById(this, R.id.lv);
		mAdapter = new SelectLanguageAdapter(this, mData, getIntent().getStringExtra("content"));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice is saved as the used language, and then
				// LanguageUtil.getLanguage(name) is posted under the caller's "tag", so only
				// subscribers with that tag receive it.
				LanguageUtil.setUsedLanguage(mAdapter.getItem(position).name, getApplicationContext());
				ActivitySelectLanguage.this.finish();

				EventBus.getDefault().post(LanguageUtil.getLanguage(mAdapter.getItem(position).name),
						getIntent().getStringExtra("tag"));
			}
		});

	}

	private void getData() {

		// Used languages are appended before all languages in mData.
		LanguageUtil.putUsedLanguage(mData, getApplicationContext());
		LanguageUtil.putAllLanguage(mData, getApplicationContext());
	}

}
