package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.URLs;

/**
 * 取擅长领域列表 (id, 名称), 存入 AppContext.specialhm 与 AppContext.speciallist
 */
public class GetSpecialSync extends GetMotherTongueSync {

	public GetSpecialSync(AppContext appContext) {
		super(appContext, URLs.getSpecial, AppContext.specialhm, AppContext.speciallist);
	}
}
