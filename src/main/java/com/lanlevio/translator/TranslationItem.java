package com.lanlevio.translator;

/**
 * Holds one language of the picker's list. Each field stays null until its setter is called, and
 * only code and enName can be read back.
 */
public class TranslationItem {
    private String speechCode;
    private String code;
    private String dir;
    private String name;
    private String enName;
    private String nativeName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }

    public void setSpeechCode(String speechCode) {
        this.speechCode = speechCode;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
}
