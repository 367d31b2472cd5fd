/*
 * Holds the list of TitleResult entries that TitleBean carries. The list is null until setResults
 * is called.
 */
package beltevex.wenhou.bean;

import java.util.List;

public class TitleData {

	private List<TitleResult> results;

	public List<TitleResult> getResults() {
		return results;
	}

	public void setResults(List<TitleResult> results) {
		this.results = results;
	}
	
}
