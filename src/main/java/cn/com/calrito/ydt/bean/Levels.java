/*
 * Parses a Base64-encoded response through Base.baseParse and replaces its data with a Gson-built
 * list of Levels, each holding a task id and a float remark level.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Levels extends Base {

	private String task_id;
	private float remark_level;

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public float getRemark_level() {
		return remark_level;
	}

	public void setRemark_level(float remark_level) {
		this.remark_level = remark_level;
	}

	@Override
	public String toString() {
		return "Levels [task_id=" + task_id + ", remark_level=" + remark_level
				+ "]";
	}

	/**
	 * If the decoded JSON lacks a code, the data stays null and the Base is returned as parsed,
	 * with no list built.
	 */
	public static Base pase(String json) throws AppException {

		try {
			Base base = baseParse(json);
			if (base.getData() != null) {
				String str = base.getData().toString();
				// The data must be a JSON array of objects. Gson matches task_id and remark_level
				// by field name, and a mismatched shape throws JsonSyntaxException, which is
				// rethrown as AppException.
				List<Levels> levels = new Gson().fromJson(str,
						new TypeToken<List<Levels>>() {
						}.getType());
				base.setData(levels);
			}

			return base;
		} catch (JsonSyntaxException e) {
			throw AppException.parserError(e);
		}
	}

}
