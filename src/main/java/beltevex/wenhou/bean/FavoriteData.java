/*
 * Holds the corpus list of a favorites reply; the list stays null unless it is set.
 */
package beltevex.wenhou.bean;

import java.util.List;

/**
 * 我的收藏语料列表的数据部分
 */
public class FavoriteData {

	private List<CorpusEntity> results;

	public List<CorpusEntity> getResults() {
		return results;
	}

	public void setResults(List<CorpusEntity> results) {
		this.results = results;
	}
}
