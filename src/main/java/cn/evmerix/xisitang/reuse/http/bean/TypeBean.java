package cn.evmerix.xisitang.reuse.http.bean;

/**
 * A dictionary item (campus, grade, customer class, payment method, ...) offered by the pickers.
 * Two items are equal when their ids are equal, so a set of them keeps one item per id.
 */
public class TypeBean {

    private int id;
    private String name;
    /**
     * Filter key; the customer-class picker keeps only items whose keyWord starts with the typed
     * keyword.
     */
    private String keyWord;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((TypeBean) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * The option picker shows an item's toString(), so this is the text of a picker row.
     */
    @Override
    public String toString() {
        return name;
    }
}
