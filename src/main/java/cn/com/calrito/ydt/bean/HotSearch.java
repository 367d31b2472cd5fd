/*
 * Parses a hot-search response into a Base whose data is a list of HotSearch items, one for each
 * string. parse reads the outer "data" value, parses it again as an object and walks that object's
 * inner "data" array. For example, {"data":{"data":["a","b"]}} gives two items holding "a" and
 * "b".
 */
package cn.com.calrito.ydt.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSearch extends Base{
	
	private String hotSearch;

	public String getHotSearch() {
		return hotSearch;
	}

	public void setHotSearch(String hotSearch) {
		this.hotSearch = hotSearch;
	}
	
	
	
	@Override
	public String toString() {
		return "HotSearch [hotSearch=" + hotSearch + "]";
	}

	public static Base parse(String jsonStr) {
		Base base = new Base();
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONObject o2 = new JSONObject(object.get("data").toString());
			JSONArray jsonArray = o2.getJSONArray("data");
			List<HotSearch> hotSearchs = new ArrayList<HotSearch>();

			for (int i = 0; i < jsonArray.length(); i++) {
				HotSearch hotSearch = new HotSearch();
				
				// getString turns a non-string element, such as a number, into its text form.
				String searchStr = jsonArray.getString(i);
				
				hotSearch.setHotSearch(searchStr);
				hotSearchs.add(hotSearch);
			}
			
			// The returned Base never carries a code or message, and on a JSON error its data also
			// stays null.
			base.setData(hotSearchs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base;
	}

}
