/*
 * LiteOrm entity for the translate_collection table, pairing a source text with its translation
 * and a collected flag.
 */
package com.example.voicetranslate.beans;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.UniqueCombine;

@Table("translate_collection")
public class TranslateCollection extends BaseModel {
    /**
     * from is the primary key and is assigned by the app, not generated, and is stored in column
     * _from. Together with to it forms unique combination 1, so a given from/to pair can be stored
     * only once.
     */
    @Column("_from")
    @UniqueCombine(1)
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String from;
    @UniqueCombine(1)
    @Column("_to")
    private String to;
    private Boolean collection;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Boolean getCollection() {
        return collection;
    }

    public void setCollection(Boolean collection) {
        this.collection = collection;
    }

    public TranslateCollection(String from, String to, Boolean collection) {
        this.from = from;
        this.to = to;
        this.collection = collection;
    }


}
