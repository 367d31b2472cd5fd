/*
 * Shows the account-binding menu, whose alipay row opens UserAcountBindingActivity. onResume
 * relabels tv_aliBindAcount every time the screen comes back, so a bind made on the other screen
 * shows on return. The label reads as bound only when AppContext.currentUser exists and has a
 * non-empty alicount.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.util.StringUtil;

public class UserAcountMenuActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llAlipay;
    private TextView tvAliBindAcount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_menu);
        initViews();
    }

    @Override
    public void initViews() {
        initViewTop();
        llAlipay = (LinearLayout) findViewById(R.id.ll_alipay);
        llAlipay.setOnClickListener(this);
    }

    private void initViewTop() {
        Button btnBack = (Button) findViewById(R.id.btnBack);
        TextView tvText = (TextView) findViewById(R.id.tvText);
        // The status label is looked up here, and onCreate runs this before onResume uses it.
        tvAliBindAcount = (TextView) findViewById(R.id.tv_aliBindAcount);
        tvText.setVisibility(View.VISIBLE);
        tvText.setText(getString(R.string.account_bind));
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_alipay:
                // Started without asking for a result, so the label refresh depends on onResume
                // reading currentUser, which the binding screen updates on success.
                Intent intent = new Intent(this, UserAcountBindingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing user and an empty alicount both fall through to the unbound text.
        if (AppContext.currentUser != null) {
            if (!StringUtil.isEmpty(AppContext.currentUser.getAlicount())) {
                tvAliBindAcount.setText(getString(R.string.already_bind_ali_acount));
            } else {
                tvAliBindAcount.setText(getString(R.string.ali_account_bind));
            }
        } else {
            tvAliBindAcount.setText(getString(R.string.ali_account_bind));
        }
    }
}
