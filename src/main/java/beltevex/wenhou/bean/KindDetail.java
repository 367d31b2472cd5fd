/*
 * Payload carried in KindDetailBean.data. It pairs one wrapped corpus entry with a list of
 * KindDeatilResult items. Both fields stay null until their setters are called.
 */
package beltevex.wenhou.bean;

import java.util.List;

public class KindDetail {

	private KindDeatilcorpusEntity corpusEntity;
	private List<KindDeatilResult> results;

	public KindDeatilcorpusEntity getCorpusEntity() {
		return corpusEntity;
	}

	public void setCorpusEntity(KindDeatilcorpusEntity corpusEntity) {
		this.corpusEntity = corpusEntity;
	}

	public List<KindDeatilResult> getResults() {
		return results;
	}

	public void setResults(List<KindDeatilResult> results) {
		this.results = results;
	}

	
}
