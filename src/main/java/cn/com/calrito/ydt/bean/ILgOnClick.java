/*
 * Single-method callback that receives one int mark from the caller.
 */
package cn.com.calrito.ydt.bean;

public interface ILgOnClick {

	void onclick(int mark);
}
