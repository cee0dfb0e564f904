// Stands in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableEntity: an entry of an indexed list.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    /** The text the entry is indexed and sorted by. */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the text the index was taken from. */
    void setFieldPinyinIndexBy(String pinyin);
}
