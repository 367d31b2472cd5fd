package cn.com.calrito.ydt.net.sync;

/**
 * 获取热门搜索词的参数
 */
public class GetHotSearchsSyncTaskBean {

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
