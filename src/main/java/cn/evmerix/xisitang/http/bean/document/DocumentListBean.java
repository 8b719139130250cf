/*
 * Pairs one DocumentFileBean with an ArrayList of DocumentFileBean children; both are null until
 * set, and the setter accepts only an ArrayList, not any List.
 */
package cn.evmerix.xisitang.http.bean.document;

import java.util.ArrayList;

public class DocumentListBean {

    private DocumentFileBean document;
    private ArrayList<DocumentFileBean> children;

    public DocumentFileBean getDocument() {
        return document;
    }

    public void setDocument(DocumentFileBean document) {
        this.document = document;
    }

    public ArrayList<DocumentFileBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<DocumentFileBean> children) {
        this.children = children;
    }
}
