/*
 * Holds the list of LangKindResult entries that KindsBean carries. The list is null until
 * setResults is called.
 */
package beltevex.wenhou.bean;

import java.util.List;

public class KindsData {

	private List<LangKindResult> results;

	public List<LangKindResult> getResults() {
		return results;
	}

	public void setResults(List<LangKindResult> results) {
		this.results = results;
	}

}
