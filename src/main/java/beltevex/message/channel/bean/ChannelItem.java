/*
 * A channel with a numeric code, a name and a 0/1 selected flag; ChannelActivity moves it between
 * its two lists by changing that flag.
 */
package beltevex.message.channel.bean;

/**
 * 一个频道(语料分类): 编号、名称、是否已加入我的频道(1 是, 0 否)
 */
public class ChannelItem {

	private int id;

	private String name;

	private int selected;

	public ChannelItem() {
	}

	public ChannelItem(int id, String name, int selected) {
		this.id = id;
		this.name = name;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
