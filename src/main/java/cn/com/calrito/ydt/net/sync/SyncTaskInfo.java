/*
 * Request wrapper passed as the first argument to the sync tasks. data carries a task-specific
 * bean, which each task casts to its own expected type. shell can optionally tag the request with
 * a Command, whose single constant exposes its string through getShell.
 */
package cn.com.calrito.ydt.net.sync;

/**
 * 同步任务请求参数
 */
public class SyncTaskInfo {

	private Object data;
	private Command shell;

	public SyncTaskInfo(Object data) {
		setData(data);
	}

	public SyncTaskInfo(Object data, Command shell) {
		setData(data);
		setShell(shell);
	}

	/**
	 * 同步任务类型
	 */
	public enum Command {

		C4BT("Crawl4BaiduTieba");

		private final String shell;

		private Command(String shell) {

			this.shell = shell;
		}

		public String getShell() {
			return shell;
		}
	}

	/**
	 * 设置sync的类型
	 */
	public void setShell(Command shell) {
		this.shell = shell;
	}

	/**
	 * 获取sync的类型
	 */
	public Command getShell() {
		return shell;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
