package cn.com.calrito.ydt.bean;

import java.util.List;

/**
 * 城市列表: 热门城市与全部城市
 */
public class QueryCityList {

	private List<City> cityhot;
	private List<City> citylist;

	public List<City> getCityhot() {
		return cityhot;
	}

	public void setCityhot(List<City> cityhot) {
		this.cityhot = cityhot;
	}

	public List<City> getCitylist() {
		return citylist;
	}

	public void setCitylist(List<City> citylist) {
		this.citylist = citylist;
	}
}
