/*
 * Wraps a single CorpusEntity so that it can sit nested as the corpusEntity field of KindDetail.
 */
package beltevex.wenhou.bean;

public class KindDeatilcorpusEntity {

	private CorpusEntity corpusEntity;

	public CorpusEntity getCorpusEntity() {
		return corpusEntity;
	}

	public void setCorpusEntity(CorpusEntity corpusEntity) {
		this.corpusEntity = corpusEntity;
	}

}
