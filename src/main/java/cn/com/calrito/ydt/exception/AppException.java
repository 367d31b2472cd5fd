package cn.com.calrito.ydt.exception;

import android.content.Context;
import android.widget.Toast;

import cn.com.calrito.ydt.R;

/**
 * 应用异常: 网络错误或数据解析错误
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final byte TYPE_NETWORK = 0x01;
	public static final byte TYPE_PARSER = 0x02;

	private final byte type;

	private AppException(byte type, Exception e) {
		super(e);
		this.type = type;
	}

	public byte getType() {
		return type;
	}

	/** 提示文字 */
	public String getText(Context ctx) {
		if (type == TYPE_PARSER) {
			return ctx.getString(R.string.parse_error);
		}
		return ctx.getString(R.string.network_not_connected);
	}

	public void makeToast(Context ctx) {
		Toast.makeText(ctx, getText(ctx), Toast.LENGTH_SHORT).show();
	}

	public static AppException netError(Exception e) {
		return new AppException(TYPE_NETWORK, e);
	}

	public static AppException parserError(Exception e) {
		return new AppException(TYPE_PARSER, e);
	}
}
