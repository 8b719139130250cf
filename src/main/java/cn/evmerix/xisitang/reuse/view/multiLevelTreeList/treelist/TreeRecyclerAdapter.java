package cn.evmerix.xisitang.reuse.view.multiLevelTreeList.treelist;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for a tree given as a flat list of nodes linked by pid. Nodes down to
 * defaultExpandLevel start expanded; mNodes holds the rows now visible, in tree order. Rows are
 * indented by their level; subclasses bind the rest in onBindViewHolder(Node, holder, position).
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    /** Visible nodes. */
    protected List<Node> mNodes;
    /** All nodes, in tree order. */
    protected List<Node> mAllNodes;
    protected LayoutInflater mInflater;
    protected RecyclerView mTree;
    private final int iconExpand;
    private final int iconNoExpand;
    private static final int INDENT = 30;

    public TreeRecyclerAdapter(RecyclerView tree, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconExpand, int iconNoExpand) {
        this.mTree = tree;
        this.mContext = context;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        this.mInflater = LayoutInflater.from(context);
        this.mAllNodes = sortNodes(datas, defaultExpandLevel);
        this.mNodes = filterVisible(mAllNodes);
    }

    @SuppressWarnings("unchecked")
    private List<Node> sortNodes(List<Node> datas, int defaultExpandLevel) {
        List<Node> nodes = new ArrayList<>(datas);
        for (Node n : nodes) {
            n.getChildren().clear();
            n.setParent(null);
        }
        for (Node child : nodes) {
            for (Node parent : nodes) {
                if (parent != child && child.getPid() != null && child.getPid().equals(parent.getId())) {
                    parent.getChildren().add(child);
                    child.setParent(parent);
                    break;
                }
            }
        }
        List<Node> result = new ArrayList<>();
        for (Node n : nodes) {
            if (n.isRoot()) addNode(result, n, defaultExpandLevel);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void addNode(List<Node> result, Node node, int defaultExpandLevel) {
        result.add(node);
        if (node.getLevel() < defaultExpandLevel) node.setExpand(true);
        setIcon(node);
        for (Object child : node.getChildren()) addNode(result, (Node) child, defaultExpandLevel);
    }

    private void setIcon(Node node) {
        node.setIcon(node.isLeaf() ? -1 : (node.isExpand() ? iconExpand : iconNoExpand));
    }

    private List<Node> filterVisible(List<Node> all) {
        List<Node> visible = new ArrayList<>();
        for (Node n : all) {
            boolean shown = true;
            for (Node p = n.getParent(); p != null; p = p.getParent()) {
                if (!p.isExpand()) { shown = false; break; }
            }
            if (shown) {
                setIcon(n);
                visible.add(n);
            }
        }
        return visible;
    }

    /** Expands or collapses the visible node at position; a leaf stays as it is. */
    public void expandOrCollapse(int position) {
        if (position < 0 || position >= mNodes.size()) return;
        Node n = mNodes.get(position);
        if (n == null || n.isLeaf()) return;
        n.setExpand(!n.isExpand());
        mNodes = filterVisible(mAllNodes);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Node node = mNodes.get(position);
        holder.itemView.setPadding((node.getLevel() + 1) * INDENT, holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        onBindViewHolder(node, holder, position);
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);
}
