/*
 * Parses an evaluation response into a BaseNoENC whose RESPONSE_DATA becomes one flat list of
 * TaskReleaseSyncTaskBean. baseParse reads the envelope first. On a "SUCCESS" message,
 * parseTaskEvaluate reads RESPONSE_DATA as an object, maps its MYTASKS and OTHERSTASKS arrays with
 * Gson and tags each bean's TASK_TYPE with its key. The combined list, with MYTASKS first, then
 * replaces RESPONSE_DATA.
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

public class TaskEvaluate extends BaseNoENC {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only through the setters; parseTaskEvaluate returns a plain BaseNoENC and leaves these
	 * lists untouched.
	 */
	private ArrayList<TaskReleaseSyncTaskBean> MYTASKS;

	public ArrayList<TaskReleaseSyncTaskBean> getMYTASKS() {
		return MYTASKS;
	}

	public void setMYTASKS(ArrayList<TaskReleaseSyncTaskBean> mYTASKS) {
		MYTASKS = mYTASKS;
	}

	public ArrayList<TaskReleaseSyncTaskBean> getOTHERSTASKS() {
		return OTHERSTASKS;
	}

	public void setOTHERSTASKS(ArrayList<TaskReleaseSyncTaskBean> oTHERSTASKS) {
		OTHERSTASKS = oTHERSTASKS;
	}

	private ArrayList<TaskReleaseSyncTaskBean> OTHERSTASKS;

	

	@Override
	public String toString() {
		return "TaskEvaluate [MYTASKS=" + MYTASKS + ", OTHERSTASKS="
				+ OTHERSTASKS + "]";
	}

	public static BaseNoENC parseTaskEvaluate(String jsonStr) throws IOException,
			AppException, JSONException {
		try {
			BaseNoENC base = baseParse(jsonStr);
			List<TaskReleaseSyncTaskBean> list = new ArrayList<TaskReleaseSyncTaskBean>();
			if ("SUCCESS".equals(base.getRESPONSE_MESSAGE())) {
				// If RESPONSE_DATA is not a JSON object, the JSONException from this parse reaches
				// the caller.
				JSONObject json = new JSONObject(
						base.getRESPONSE_DATA().toString());
				// A missing or null group is skipped, and with both absent the data becomes an
				// empty list.
				if (json.has("MYTASKS") && !json.isNull("MYTASKS")) {// 我的评价
					String MYTASKS = json.get("MYTASKS")
							.toString();
					List<TaskReleaseSyncTaskBean> taskList = new Gson().fromJson(
							MYTASKS,
							new TypeToken<List<TaskReleaseSyncTaskBean>>() {
							}.getType());
					for(Iterator<TaskReleaseSyncTaskBean> ir = taskList.iterator(); ir.hasNext();){
						TaskReleaseSyncTaskBean currentVersionOne = ir.next();
						// Once both groups share one list, this tag is the only mark of where a
						// bean came from.
						currentVersionOne.TASK_TYPE = "MYTASKS";
					}
					list.addAll(taskList);
				}

				if (json.has("OTHERSTASKS") && !json.isNull("OTHERSTASKS")) {
					String OTHERSTASKS = json.get(
							"OTHERSTASKS").toString();
					List<TaskReleaseSyncTaskBean> taskList = new Gson().fromJson(
							OTHERSTASKS,
							new TypeToken<List<TaskReleaseSyncTaskBean>>() {
							}.getType());
					for(Iterator<TaskReleaseSyncTaskBean> ir = taskList.iterator(); ir.hasNext();){
						TaskReleaseSyncTaskBean currentVersionOne = ir.next();
						currentVersionOne.TASK_TYPE = "OTHERSTASKS";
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
	 * A JSONException is printed and swallowed, so bad input returns a partly filled base whose
	 * message then fails the "SUCCESS" check.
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
