package cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist;

/**
 * implement on your own
 */
public interface OnTreeNodeClickListener {
    /**
     * Receives the clicked node and its position; what a click does is left to the implementer.
     */
    void onClick(Node node, int position);
}
