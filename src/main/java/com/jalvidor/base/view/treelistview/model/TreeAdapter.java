package com.jalvidor.base.view.treelistview.model;

import java.util.ArrayList;
import java.util.List;

/** A node of a tree shown by TreeListView: its value (what its view holder shows) and its children. */
public class TreeAdapter {

    public interface OnNodeClickListener {
        void onClick(TreeAdapter node, Object value);
    }

    private final Object value;
    private final List<TreeAdapter> children = new ArrayList<>();

    public TreeAdapter(Object value) {
        this.value = value;
    }

    /**
     * Children are shown in the order they were added.
     */
    public void addChild(TreeAdapter child) {
        children.add(child);
    }

    public Object getValue() {
        return value;
    }

    /**
     * This is the live list, so changes made through it change the node. They appear on screen
     * only when TreeListView.getView builds again.
     */
    public List<TreeAdapter> getChildren() {
        return children;
    }
}
