/*
 * Serializable LiteOrm model base with one stored column, bm, which has a non-empty default.
 */
package com.example.voicetranslate.beans;

import com.litesuits.orm.db.annotation.Check;
import com.litesuits.orm.db.annotation.Ignore;

import java.io.Serializable;

public class BaseModel implements Serializable {

    @Check("bm NOT NULL")
    public String bm = "全都有";

    // 不会被存到数据库
    @Ignore
    private String ignore = " 这个属性不会出现在数据库里的。因为被标记了ignore";

    public BaseModel() {
    }

    @Override
    public String toString() {
        return "BaseModel{" +
                "bm='" + bm + '\'' +
                '}';
    }
}
