/*
 * Country entry for indexablerv's IndexableEntity: the library's index field maps straight onto
 * en, so setFieldIndexBy overwrites the English name, and phone_code is carried alongside.
 */
package net.dorlevik.etrip.vo;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

public class CountryEntity implements IndexableEntity, Serializable{

    private String phone_code;
    private String en;

    public String getPhone_code() {
        return phone_code;
    }

    public void setPhone_code(String phone_code) {
        this.phone_code = phone_code;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    @Override
    public String getFieldIndexBy() {
        return en;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        en = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }
}
