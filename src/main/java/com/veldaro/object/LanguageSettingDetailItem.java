/*
 * Row models for a language settings list, where each item carries an int type fixed by its
 * subclass: 0 for a section header, 1 for a selected language, 2 for another language and 3 for a
 * footer. Code reading the list can switch on getType() to tell the rows apart. LanguagesItem
 * holds the shared language fields, and its two subclasses only pin the type. All of these classes
 * are Serializable, so a list of them can go wherever Java serialization is used.
 */
package com.veldaro.object;

import java.io.Serializable;

public class LanguageSettingDetailItem implements Serializable {

    /**
     * Set once in the constructor and never changed; the subclasses here use only the values 0 to
     * 3.
     */
    private int type;

    public LanguageSettingDetailItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static class Section extends LanguageSettingDetailItem {
        private String sectionName;

        public Section(){
            super(0);
        }

        public void setSectionName(String sectionName){
            this.sectionName = sectionName;
        }

        public String getSectionName(){
            return sectionName;
        }
    }

    public static class FooterItem extends LanguageSettingDetailItem {

        private String footer;

        public FooterItem(){
            super(3);
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public String getFooter() {
            return footer;
        }
    }

    public static class LanguagesItem extends LanguageSettingDetailItem {

        private String languageCode;
        private String languageTitle;
        private String languageSubtitle;
        private String languageDict;

        /**
         * Takes the type from the caller so subclasses can choose 1 or 2; constructing a
         * LanguagesItem directly accepts any int.
         */
        public LanguagesItem(int type) {
            super(type);
        }

        public void setLanguageCode(String languageCode){
            this.languageCode = languageCode;
        }

        public void setLanguageTitle(String languageTitle){
            this.languageTitle = languageTitle;
        }

        public void setLanguageSubtitle(String languageSubtitle){
            this.languageSubtitle = languageSubtitle;
        }

        public void setLanguageDict(String languageDict){
            this.languageDict = languageDict;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public String getLanguageTitle() {
            return languageTitle;
        }

        public String getLanguageSubtitle() {
            return languageSubtitle;
        }

        public String getLanguageDict() {
            return languageDict;
        }
    }


    public static class SelectedLanguagesItem extends LanguagesItem {

        public SelectedLanguagesItem() {
            super(1);
        }
    }

    public static class OtherLanguagesItem extends LanguagesItem {

        public OtherLanguagesItem() {
            super(2);
        }

    }

}
