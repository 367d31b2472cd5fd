/*
 * Plain data holder for two lists of NearByUser, stored under listuser and listnick, each reached
 * through a getter and a setter that assign the list as given, with no copying or checks.
 */
package xx.calrito.ydt.translator;

import cn.com.calrito.ydt.bean.NearByUser;

import java.util.List;

public class TranslaterData {
	
	private List<NearByUser> listuser;
	private List<NearByUser> listnick;

	public List<NearByUser> getListuser() {
		return listuser;
	}

	public void setListuser(List<NearByUser> listuser) {
		this.listuser = listuser;
	}

	public List<NearByUser> getListnick() {
		return listnick;
	}

	public void setListnick(List<NearByUser> listnick) {
		this.listnick = listnick;
	}
}
