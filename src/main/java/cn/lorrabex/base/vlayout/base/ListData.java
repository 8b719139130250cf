/*
 * A plain holder that Gson fills field by field, so the field names must match the keys of the
 * server's page. The loader reads only content and last. The test also reads totalElements, number
 * and first.
 */
package cn.lorrabex.base.vlayout.base;

import java.util.List;

/**
 * One page of a list, as the server's pages give it. Callers read last and first both as
 * isLast() and getLast().
 */
public class ListData<T> {
    /**
     * Null when the JSON lacks the key. SimpleVLayoutLoadmore treats that as an empty page.
     */
    private List<T> content;
    private int totalElements;
    private int totalPages;
    private int numberOfElements;
    private int size;
    private int number;
    private boolean last;
    private boolean first;

    public List<T> getContent() { return content; }
    public void setContent(List<T> content) { this.content = content; }
    public int getTotalElements() { return totalElements; }
    public void setTotalElements(int totalElements) { this.totalElements = totalElements; }
    public int getTotalPages() { return totalPages; }
    public void setTotalPages(int totalPages) { this.totalPages = totalPages; }
    public int getNumberOfElements() { return numberOfElements; }
    public void setNumberOfElements(int numberOfElements) { this.numberOfElements = numberOfElements; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
    /**
     * isLast and getLast read the same field. The same goes for isFirst and getFirst below.
     */
    public boolean isLast() { return last; }
    public boolean getLast() { return last; }
    public void setLast(boolean last) { this.last = last; }
    public boolean isFirst() { return first; }
    public boolean getFirst() { return first; }
    public void setFirst(boolean first) { this.first = first; }
}
