/*
 * Forwards DelegateAdapter's create, bind, view-type and layout-helper callbacks to the onMy/getMy
 * hooks that subclasses implement, and counts items from its own entity list. setData replaces the
 * entities and addData appends, each followed by notifyDataSetChanged, so every row is rebound.
 * getEntities and getData return the same live list, so edits made through them are not announced
 * to the RecyclerView.
 */
package cn.lorrabex.base.vlayout.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list section of a vlayout page: it holds its entities and lays them out with the helper that
 * onMyCreateLayoutHelper gives (a plain linear list unless overridden).
 */
public abstract class BaseVLayoutAdapter<T, VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH>
        implements BaseVLayoutInterface<T> {
    /**
     * Final and owned here: it is cleared and refilled, never replaced, so references from
     * getEntities stay valid.
     */
    private final List<T> entities = new ArrayList<>();

    public abstract VH onMyCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onMyBindViewHolder(VH holder, int position);

    public abstract int getMyItemViewType(int position);

    /**
     * DelegateAdapter asks for this section's layout through onCreateLayoutHelper, which calls
     * this method. Subclasses override it to use another layout helper.
     */
    public LayoutHelper onMyCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return onMyCreateLayoutHelper();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onMyCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onMyBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getMyItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public List<T> getEntities() {
        return entities;
    }

    public List<T> getData() {
        return entities;
    }

    @Override
    public void setData(List<T> data) {
        entities.clear();
        // A null list leaves the section empty.
        if (data != null) entities.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<T> data) {
        // A null list appends nothing but still notifies.
        if (data != null) entities.addAll(data);
        notifyDataSetChanged();
    }
}
