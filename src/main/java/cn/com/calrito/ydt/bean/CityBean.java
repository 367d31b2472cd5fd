package cn.com.calrito.ydt.bean;

/**
 * 选中的城市: 城市代码, 显示名称, 中文名称
 */
public class CityBean {

	private String id;
	private String name;
	private String zhname;

	public CityBean(String id, String name, String zhname) {
		this.id = id;
		this.name = name;
		this.zhname = zhname;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getZhname() {
		return zhname;
	}
}
