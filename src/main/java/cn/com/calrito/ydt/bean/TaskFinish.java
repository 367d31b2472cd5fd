/*
 * Parses a payment-stage response into a BaseNoENC whose RESPONSE_DATA becomes one flat list of
 * TaskReleaseSyncTaskBean. baseParse reads the envelope first. Only on a "SUCCESS" message does
 * parseTaskFinish read RESPONSE_DATA as an object and map its PAYINGTASKS and UNPAIDTASKS arrays
 * with Gson. Each bean's TASK_TYPE is tagged with its key, and PAYINGTASKS beans come before
 * UNPAIDTASKS beans.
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

public class TaskFinish  extends BaseNoENC {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only through the setters; parseTaskFinish returns a plain BaseNoENC and does not fill
	 * them.
	 */
	private ArrayList<TaskReleaseSyncTaskBean> PAYINGTASKS;
	private ArrayList<TaskReleaseSyncTaskBean> UNPAIDTASKS;

	public ArrayList<TaskReleaseSyncTaskBean> getPAYINGTASKS() {
		return PAYINGTASKS;
	}

	public void setPAYINGTASKS(ArrayList<TaskReleaseSyncTaskBean> pAYINGTASKS) {
		PAYINGTASKS = pAYINGTASKS;
	}

	public ArrayList<TaskReleaseSyncTaskBean> getUNPAIDTASKS() {
		return UNPAIDTASKS;
	}

	public void setUNPAIDTASKS(ArrayList<TaskReleaseSyncTaskBean> uNPAIDTASKS) {
		UNPAIDTASKS = uNPAIDTASKS;
	}
	

	@Override
	public String toString() {
		return "TaskFinish [PAYINGTASKS=" + PAYINGTASKS + ", UNPAIDTASKS="
				+ UNPAIDTASKS + "]";
	}

	public static BaseNoENC parseTaskFinish(String jsonStr) throws IOException,
			AppException, JSONException {
		try {
			BaseNoENC base = baseParse(jsonStr);
			List<TaskReleaseSyncTaskBean> list = new ArrayList<TaskReleaseSyncTaskBean>();
			if ("SUCCESS".equals(base.getRESPONSE_MESSAGE())) {
				// If RESPONSE_DATA is not a JSON object, the JSONException from this parse reaches
				// the caller.
				JSONObject json = new JSONObject(
						base.getRESPONSE_DATA().toString());
				// A missing or null group is skipped, and with both absent RESPONSE_DATA becomes
				// an empty list.
				if (json.has("PAYINGTASKS") && !json.isNull("PAYINGTASKS")) {
					String PAYINGTASKS = json.get("PAYINGTASKS")
							.toString();
					List<TaskReleaseSyncTaskBean> taskList = new Gson().fromJson(
							PAYINGTASKS,
							new TypeToken<List<TaskReleaseSyncTaskBean>>() {
							}.getType());
					for(Iterator<TaskReleaseSyncTaskBean> ir = taskList.iterator(); ir.hasNext();){
						TaskReleaseSyncTaskBean currentVersionOne = ir.next();
						// TASK_TYPE keeps each bean's group after the two arrays are merged.
						currentVersionOne.TASK_TYPE = "PAYINGTASKS";
					}
					list.addAll(taskList);
				}

				if (json.has("UNPAIDTASKS") && !json.isNull("UNPAIDTASKS")) {
					String UNPAIDTASKS = json.get(
							"UNPAIDTASKS").toString();
					List<TaskReleaseSyncTaskBean> taskList = new Gson().fromJson(
							UNPAIDTASKS,
							new TypeToken<List<TaskReleaseSyncTaskBean>>() {
							}.getType());
					for(Iterator<TaskReleaseSyncTaskBean> ir = taskList.iterator(); ir.hasNext();){
						TaskReleaseSyncTaskBean currentVersionOne = ir.next();
						currentVersionOne.TASK_TYPE = "UNPAIDTASKS";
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
	 * A JSONException is printed and swallowed, so bad input returns a base holding only fields
	 * set before the failure.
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
