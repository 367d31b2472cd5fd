/*
 * Extends CommonData with two separate payloads: a KindDetail in data and a CorpusEntityy list
 * wrapper in corpusEntity.
 */
package beltevex.wenhou.bean;

public class KindDetailBean extends CommonData {

	private KindDetail data;
	
    /**
     * Kept apart from data.getCorpusEntity(), and nothing here links the two values.
     */
    private CorpusEntityy corpusEntity;

	public CorpusEntityy getCorpusEntity() {
		return corpusEntity;
	}

	public void setCorpusEntity(CorpusEntityy corpusEntity) {
		this.corpusEntity = corpusEntity;
	}

	public KindDetail getData() {
		return data;
	}

	public void setData(KindDetail data) {
		this.data = data;
	}

}
