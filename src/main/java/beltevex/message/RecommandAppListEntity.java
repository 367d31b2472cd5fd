/*
 * Holds only the app list, which stays null when the reply has no results.
 */
package beltevex.message;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐应用列表接口的数据部分
 */
public class RecommandAppListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<RecommandAppEntity> results;
}
