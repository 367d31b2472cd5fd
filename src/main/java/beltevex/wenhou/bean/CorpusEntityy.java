/*
 * Wraps a list of CorpusEntity objects in one holder, which KindDetailBean keeps as its
 * corpusEntity field.
 */
package beltevex.wenhou.bean;

import java.util.List;

public class CorpusEntityy {

	 private List<CorpusEntity> corpusEntity;

	public List<CorpusEntity> getCorpusEntity() {
		return corpusEntity;
	}


	public void setCorpusEntity(List<CorpusEntity> corpusEntity) {
		this.corpusEntity = corpusEntity;
	}

}
