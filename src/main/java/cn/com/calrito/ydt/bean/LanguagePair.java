/*
 * Holds one source-to-target language pair with its id, the language codes and names, the
 * translation type with its Chinese and English names, and a reference price, all as public
 * strings.
 */
package cn.com.calrito.ydt.bean;

import java.io.Serializable;

public class LanguagePair implements Serializable {
    public String duadId;
    public String sourceLanguage;
    public String sourceLanguageName;
    public String targetLanguage;
    public String targetLanguageName;
    public String translationType;
    public String referencePrice;
    public String translationTypeNameCn;
    public String translationTypeNameEn;
}
