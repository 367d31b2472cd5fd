/*
 * Sends the current user's profile, merged with the values passed in, to the URLs.ToBeTranslator
 * endpoint. The raw response is broadcast on EventBus under the tag "finishtobetranslator". Most
 * fields come from AppContext.currentUser, which must be non-null when the task runs. The
 * constructor arguments supply the language, name, domain, service type and optional label fields.
 * When the post fails the response string stays empty, and that empty string is still broadcast.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.CityBean;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.litesuits.android.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class ToBeTranslatorSync extends AsyncTask<String, String, String> {

	private String lablename;
	private String mothertongue;
	private String expertisedomainid;
	private String servicetypeid;
	private AppContext appContext;
	private String xing;
	private String ming;
	private String nickname;
	private CityBean city;

	public ToBeTranslatorSync(String lablename, String nickname, String mothertongue,
			String xing, String ming, String expertisedomainid,
			String servicetypeid, CityBean city, AppContext appContext) {
		// The shared fields are filled first; nickname and city are then the only extras. With the
		// shorter constructor both stay null, so doInBackground falls back to the values on
		// currentUser.
		this(lablename, mothertongue, xing, ming, expertisedomainid, servicetypeid, appContext);
		this.nickname = nickname;
		this.city = city;
	}

	public ToBeTranslatorSync(String lablename, String mothertongue,
			String xing, String ming, String expertisedomainid,
			String servicetypeid, AppContext appContext) {
		super();
		this.lablename = lablename;
		this.expertisedomainid = expertisedomainid;
		this.servicetypeid = servicetypeid;
		this.appContext = appContext;
		this.xing = xing;
		this.ming = ming;
		this.mothertongue = mothertongue;
	}

	@Override
	protected String doInBackground(String... params) {

		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();

		// 个人基本信息列表
		ps.put("userid", AppContext.currentUser.uid);
		ps.put("username", AppContext.currentUser.username);
		ps.put("email", AppContext.currentUser.email);
		// firstname takes ming and lastname takes xing, in that order.
		ps.put("firstname", ming);
		ps.put("lastname", xing);
		ps.put("logo", AppContext.currentUser.photo);
		ps.put("sex", AppContext.currentUser.sex);
		ps.put("birthday", "");
		ps.put("nickname", nickname != null ? nickname : AppContext.currentUser.nickname);
		ps.put("workinglife", AppContext.currentUser.age_limit);
		ps.put("mothertongue", mothertongue);
		ps.put("mobilephone", AppContext.currentUser.mobile);
		ps.put("fixphone", "");
		ps.put("qq", AppContext.currentUser.qq);
		// A passed-in city wins over the stored city_code, and the same code is sent as both
		// address and cncity.
		String cityCode = city != null ? city.getId() : AppContext.currentUser.city_code;
		ps.put("address", cityCode);
		ps.put("ispublic", "0");
		ps.put("cncity", cityCode);
		ps.put("province", "");
		ps.put("country", "");
		ps.put("timezone", "");
		ps.put("state", "0");
		// TextUtils.isEmpty treats null and "" alike, so a missing price is sent as "0", while a
		// stored "150" is sent unchanged.
		String oralin_interpret_price = TextUtils.isEmpty(AppContext.currentUser.oralin_interpret_price) ? "0" : AppContext.currentUser.oralin_interpret_price;
		ps.put("interpretprice", oralin_interpret_price);
		String written_translate_price = TextUtils.isEmpty(AppContext.currentUser.written_translate_price) ? "0" : AppContext.currentUser.written_translate_price;
		ps.put("writtentranslationprice", written_translate_price);
		ps.put("expertisedomainid", expertisedomainid);
		ps.put("servicetypeid", servicetypeid);
		// A null label is left out of the map rather than sent as a null value.
		if (lablename != null) {
			ps.put("lablename", lablename);
		}
		// 其他参数处理
		ps = Parser.makeParamMap(appContext, ps);
		// Logs the complete parameter map, including contact fields, at error level.
		Log.e("test", "成为译员参数" + ps.toString());
		try {
			InputStream inputStream = NetEngine._post(appContext,
					URLs.ToBeTranslator, ps, null);
			returns = StringUtil.inputStream2String(inputStream);
			Log.e("返回", "成为译员结果" + returns);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return returns;
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		EventBus.getDefault().post(result, "finishtobetranslator");
	}

}
