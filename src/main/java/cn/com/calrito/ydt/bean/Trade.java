package cn.com.calrito.ydt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业
 */
public class Trade implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tradeId;
	private String tradeName;

	public String getTradeId() {
		return tradeId;
	}

	public String getTradeName() {
		return tradeName;
	}

	/**
	 * 读取 {"data":{"data":[{"tradeId":..,"tradeName":..}]}}, 外层 data 也可以是 JSON 文字;
	 * 出错时 data 为 null
	 */
	public static Base parse(String jsonStr) {
		Base base = new Base();
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONArray array = new JSONObject(object.get("data").toString()).getJSONArray("data");
			List<Trade> trades = new ArrayList<Trade>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Trade trade = new Trade();
				trade.tradeId = o.optString("tradeId");
				trade.tradeName = o.optString("tradeName");
				trades.add(trade);
			}
			base.setData(trades);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base;
	}
}
