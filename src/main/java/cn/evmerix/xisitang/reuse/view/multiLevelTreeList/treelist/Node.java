package cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree list: id, parent id and name, plus the tree state that TreeRecyclerAdapter
 * keeps (expanded, icon, parent and children; the level follows from the parents). Parent and children are transient, so a node
 * saved with Gson holds only its own fields.
 */
public class Node<T> {
    private T id;
    private T pid;
    private String name;
    private boolean isExpand = false;
    /** Expand arrow shown for the node; -1 for a leaf, which has no arrow. */
    private int icon = -1;
    private transient Node<T> parent;
    private transient List<Node<T>> children;

    public Node() {
    }

    public Node(T id, T pid, String name) {
        this.id = id;
        this.pid = pid;
        this.name = name;
    }

    public T getId() { return id; }

    public void setId(T id) { this.id = id; }

    public T getPid() { return pid; }

    public void setPid(T pid) { this.pid = pid; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getIcon() { return icon; }

    public void setIcon(int icon) { this.icon = icon; }

    public boolean isExpand() { return isExpand; }

    /** Collapsing a node collapses its whole subtree. */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node<T> child : getChildren()) {
                child.setExpand(false);
            }
        }
    }

    public Node<T> getParent() { return parent; }

    public void setParent(Node<T> parent) { this.parent = parent; }

    public List<Node<T>> getChildren() {
        if (children == null) children = new ArrayList<>();
        return children;
    }

    public boolean isRoot() { return parent == null; }

    public boolean isLeaf() { return getChildren().isEmpty(); }

    /** A root is always visible; any other node only while its parent is expanded. */
    public boolean isParentExpand() { return parent == null || parent.isExpand(); }

    public int getLevel() { return parent == null ? 0 : parent.getLevel() + 1; }

}
