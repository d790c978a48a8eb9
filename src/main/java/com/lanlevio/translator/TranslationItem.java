package com.lanlevio.translator;

/**
 * Holds one translation entry. Each field stays null until its setter is called, and only text and
 * translation can be read back.
 */
public class TranslationItem {
    private String sourceLanguage;
    private String text;
    private String targetLanguage;
    private String language;
    private String translation;
    private String pronunciation;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }
}
