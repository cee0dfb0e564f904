/*
 * Holds one tag's id, title and checked flag. TagListView reads the title and checked state, and
 * writes the checked state back when a box is toggled.
 */
package net.dorlevik.etrip.view.evaluationtag;

/**
 * One evaluation tag of TagListView.
 */
public class Tag {
    /**
     * Set here but never read, because no getter exists.
     */
    private int id;
    private boolean checked;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
