/*
 * Parses a task-list response into a BaseNoENC whose RESPONSE_DATA becomes one flat list of
 * TaskReleaseSyncTaskBean. baseParse reads the envelope first. Only when RESPONSE_MESSAGE is
 * "SUCCESS" does parseTaskDispose read RESPONSE_DATA as an object and map three optional arrays
 * with Gson. Each bean is stamped in TASK_TYPE with the key it came from, and the arrays are
 * appended in the order UNRECEIVEDTASKS, OTHPROCESSINGTASKS, PROCESSINGTASKS.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDispose extends BaseNoENC {

	private static final long serialVersionUID = 1L;

	/**
	 * These three lists are set only through the setters; parseTaskDispose returns a plain
	 * BaseNoENC and does not fill them.
	 */
	private ArrayList<TaskReleaseSyncTaskBean> UNRECEIVEDTASKS;
	
	private ArrayList<TaskReleaseSyncTaskBean> OTHPROCESSINGTASKS;
	private ArrayList<TaskReleaseSyncTaskBean> PROCESSINGTASKS;

	public ArrayList<TaskReleaseSyncTaskBean> getUNRECEIVEDTASKS() {
		return UNRECEIVEDTASKS;
	}

	public void setUNRECEIVEDTASKS(ArrayList<TaskReleaseSyncTaskBean> uNRECEIVEDTASKS) {
		UNRECEIVEDTASKS = uNRECEIVEDTASKS;
	}

	public ArrayList<TaskReleaseSyncTaskBean> getOTHPROCESSINGTASKS() {
		return OTHPROCESSINGTASKS;
	}

	public void setOTHPROCESSINGTASKS(ArrayList<TaskReleaseSyncTaskBean> oTHPROCESSINGTASKS) {
		OTHPROCESSINGTASKS = oTHPROCESSINGTASKS;
	}

	public ArrayList<TaskReleaseSyncTaskBean> getPROCESSINGTASKS() {
		return PROCESSINGTASKS;
	}

	public void setPROCESSINGTASKS(ArrayList<TaskReleaseSyncTaskBean> pROCESSINGTASKS) {
		PROCESSINGTASKS = pROCESSINGTASKS;
	}

	@Override
	public String toString() {
		return "TaskDispose [UNRECEIVEDTASKS=" + UNRECEIVEDTASKS
				+ ", OTHPROCESSINGTASKS=" + OTHPROCESSINGTASKS
				+ ", PROCESSINGTASKS=" + PROCESSINGTASKS + "]";
	}

	public static BaseNoENC parseTaskDispose(String jsonStr) throws IOException,
			AppException, JSONException {
		try {
			// For any message other than "SUCCESS" the envelope is returned with RESPONSE_DATA
			// still holding the raw JSON value.
			BaseNoENC base = baseParse(jsonStr);
			List<TaskReleaseSyncTaskBean> list = new ArrayList<TaskReleaseSyncTaskBean>();
			if ("SUCCESS".equals(base.getRESPONSE_MESSAGE())) {
				// RESPONSE_DATA is parsed again from its string form, and if it is not a JSON
				// object the JSONException reaches the caller.
				JSONObject json = new JSONObject(
						base.getRESPONSE_DATA().toString());
				// A missing key or an explicit null skips the group, so on success the list can be
				// empty but is never null.
				if (json.has("UNRECEIVEDTASKS") && !json.isNull("UNRECEIVEDTASKS")) {// 待接任务
					String UNRECEIVEDTASKS = json.get("UNRECEIVEDTASKS")
							.toString();
					List<TaskReleaseSyncTaskBean> taskList = new Gson().fromJson(
							UNRECEIVEDTASKS,
							new TypeToken<List<TaskReleaseSyncTaskBean>>() {
							}.getType());
					for(Iterator<TaskReleaseSyncTaskBean> ir = taskList.iterator(); ir.hasNext();){
						TaskReleaseSyncTaskBean currentVersionOne = ir.next();
						// In the flat list, TASK_TYPE is the only record of a bean's group; for
						// example, a bean from PROCESSINGTASKS carries "PROCESSINGTASKS".
						currentVersionOne.TASK_TYPE = "UNRECEIVEDTASKS";
					}
					list.addAll(taskList);
				}

				if (json.has("OTHPROCESSINGTASKS") && !json.isNull("OTHPROCESSINGTASKS")) {
					String OTHPROCESSINGTASKS = json.get(
							"OTHPROCESSINGTASKS").toString();
					List<TaskReleaseSyncTaskBean> taskList = new Gson().fromJson(
							OTHPROCESSINGTASKS,
							new TypeToken<List<TaskReleaseSyncTaskBean>>() {
							}.getType());
					for(Iterator<TaskReleaseSyncTaskBean> ir = taskList.iterator(); ir.hasNext();){
						TaskReleaseSyncTaskBean currentVersionOne = ir.next();
						currentVersionOne.TASK_TYPE = "OTHPROCESSINGTASKS";
					}
					list.addAll(taskList);
				}
				
				if (json.has("PROCESSINGTASKS") && !json.isNull("PROCESSINGTASKS")) {
					String PROCESSINGTASKS = json.get(
							"PROCESSINGTASKS").toString();
					List<TaskReleaseSyncTaskBean> taskList = new Gson().fromJson(
							PROCESSINGTASKS,
							new TypeToken<List<TaskReleaseSyncTaskBean>>() {
							}.getType());
					for(Iterator<TaskReleaseSyncTaskBean> ir = taskList.iterator(); ir.hasNext();){
						TaskReleaseSyncTaskBean currentVersionOne = ir.next();
						currentVersionOne.TASK_TYPE = "PROCESSINGTASKS";
					}
					list.addAll(taskList);
				}
				
				base.setRESPONSE_DATA(list);
			}
			return base;
		} catch (JsonSyntaxException e) {
			throw AppException.parserError(e);
		}
	}

	/**
	 * Reads RESPONSE_CODE, RESPONSE_MESSAGE and an optional RESPONSE_DATA. A JSONException is
	 * printed and swallowed, so bad input returns a base holding only the fields set before the
	 * failure, for example a null message, which the "SUCCESS" check then rejects.
	 */
	public static BaseNoENC baseParse(String jsonStr) {

		BaseNoENC base = new BaseNoENC();

		try {
			JSONObject json = new JSONObject(jsonStr);

			base.setRESPONSE_CODE(json.getString("RESPONSE_CODE"));
			base.setRESPONSE_MESSAGE(json.getString("RESPONSE_MESSAGE"));

			if (json.has("RESPONSE_DATA"))
				base.setRESPONSE_DATA(json.get("RESPONSE_DATA"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base;
	}

}
