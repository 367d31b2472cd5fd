/*
 * Sends a password change request for a uid with the old and new passwords and reports the outcome
 * only through EventBus under the tag "modifyPw". On success it posts a PwNav carrying an empty
 * message and the server's code. If any exception occurs, it posts a PwNav with the localized
 * failure text and code "0". The returned string carries nothing.
 */
package xx.calrito.ydt.net;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.PwNav;

import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import xx.calrito.ydt.activity.MainActivity;

public class ModifyOldPasswordAsyn extends AsyncTask<String, String, String> {

	private String uid;
	private String oldPassword;
	private String newPassword;
	private AppContext appContext;
	private Context context;

	public ModifyOldPasswordAsyn(String uid, String oldPassword,
			String newPassword, AppContext appContext, Context context) {
		this.uid = uid;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.appContext = appContext;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			{
				HashMap<String, Object> ps = new HashMap<String, Object>();
				ps.put("uid", uid);
				ps.put("oldpw", oldPassword);
				ps.put("newpw", newPassword);
				// Fixed operation name and check mode that are sent with every request.
				ps.put("operationmethod", "uceditpassword");
				ps.put("checkemode", "1");
				ps = Parser.makeParamMap(appContext, ps);
				String response = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.MODIFY_PSW, ps, null));
				MainActivity.LOGD("返回 修改密码" + response);
				JSONObject j1=new JSONObject(response);
				
				JSONObject j2= new JSONObject(j1.getString("data"));
				
			// The code is read from the nested "data" object, which is parsed from a string field.
			String code=	j2.getString("code");
			
				// Subscribers tell the outcome apart by the code; this message is empty.
				EventBus.getDefault().post(new PwNav("",code), "modifyPw");
			}

		} catch (Exception e) {
			// A parse or network failure is reported with the code "0" and a readable message
			// instead of the server's code.
			EventBus.getDefault().post(new PwNav(context.getString(R.string.updatepassfaild ),"0"),
					"modifyPw");
			e.printStackTrace();
		}

		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}
