/*
 * Plain holder for a language pair. Each side has a code and a display name, and there is a state
 * with its display name. Every field is a String read and written through unchecked getters and
 * setters.
 */
package xx.calrito.ydt.translator;

/**
 * Only the default constructor exists, so every field is null until its setter is called.
 */
public class LanguagePair {
    private String sourceLanguage;
    private String sourceLanguageName;
    private String targetLanguage;
    private String targetLanguageName;
    /**
     * The state and its name follow the same code-plus-display-name pattern as the two languages.
     */
    private String langState;
    private String langStateName;

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getSourceLanguageName() {
        return sourceLanguageName;
    }

    public void setSourceLanguageName(String sourceLanguageName) {
        this.sourceLanguageName = sourceLanguageName;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public String getTargetLanguageName() {
        return targetLanguageName;
    }

    public void setTargetLanguageName(String targetLanguageName) {
        this.targetLanguageName = targetLanguageName;
    }

    public String getLangState() {
        return langState;
    }

    public void setLangState(String langState) {
        this.langState = langState;
    }

    public String getLangStateName() {
        return langStateName;
    }

    public void setLangStateName(String langStateName) {
        this.langStateName = langStateName;
    }

}
