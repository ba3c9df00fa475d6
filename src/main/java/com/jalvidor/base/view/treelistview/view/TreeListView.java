/*
 * Builds the whole tree of views in one pass. getView makes a view holder by reflection, then
 * column recurses through the children, placing each node's row directly above a nested column of
 * its own children. Some settings are read when views are built and others at click time, so some
 * must be set before getView, as noted below.
 */
package com.jalvidor.base.view.treelistview.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvidor.base.view.treelistview.TreeNodeViewHolder;
import com.jalvidor.base.view.treelistview.model.TreeAdapter;

import java.util.List;

/**
 * Shows a tree (the root's children and below, all open) as a scrolling column of rows made by the
 * node view class. A tap on a row tells the click listener, and with auto toggle also opens or
 * closes the node's children.
 */
public class TreeListView {

    private final Context context;
    private final TreeAdapter root;
    /**
     * Any class used here needs a public constructor taking only a Context, since getView looks up
     * that one.
     */
    private Class<? extends TreeNodeViewHolder> nodeViewClass = TreeNodeViewHolder.class;
    /**
     * Read when columns are built; changing it after getView leaves existing columns as they are.
     */
    private boolean animationEnabled;
    /**
     * Read at each click, so changing it also affects rows already built.
     */
    private boolean autoToggle = true;
    /**
     * Both style values default to 0 and are used when rows are made, so set them before getView.
     */
    private int defStyleAttr;
    private int defStyleRes;
    /**
     * Read at each click; while null, taps only toggle.
     */
    private TreeAdapter.OnNodeClickListener listener;

    public TreeListView(Context context, TreeAdapter root) {
        this.context = context;
        this.root = root;
    }

    public void setNodeViewClass(Class<? extends TreeNodeViewHolder> nodeViewClass) {
        this.nodeViewClass = nodeViewClass;
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    /** The style attribute and style resource each row is made with. */
    public void setContainerStyle(int defStyleAttr, int defStyleRes) {
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
    }

    public void setOnNodeClickListener(TreeAdapter.OnNodeClickListener listener) {
        this.listener = listener;
    }

    public void setAutoToggle(boolean autoToggle) {
        this.autoToggle = autoToggle;
    }

    /**
     * Each call builds a fresh holder and a fresh set of views; a missing or failing constructor
     * surfaces as IllegalStateException.
     */
    public View getView() {
        TreeNodeViewHolder holder;
        try {
            holder = nodeViewClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ScrollView scroll = new ScrollView(context);
        // The root itself gets no row; only its descendants are shown.
        scroll.addView(column(holder, root.getChildren()));
        return scroll;
    }

    /**
     * Recurses once per node, so a leaf still gets an empty column after its row. Every column
     * starts visible, which is why the whole tree opens expanded.
     */
    private LinearLayout column(TreeNodeViewHolder holder, List<TreeAdapter> nodes) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        if (animationEnabled) {
            column.setLayoutTransition(new LayoutTransition());
        }
        for (final TreeAdapter node : nodes) {
            View row = holder.createNodeView(node.getValue(), defStyleAttr, defStyleRes);
            final LinearLayout children = column(holder, node.getChildren());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (autoToggle) {
                        // Hides or shows the node's child column, and with it all deeper levels,
                        // without changing their own visibility.
                        children.setVisibility(children.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                    if (listener != null) {
                        // The listener runs after the toggle and receives both the node and its
                        // value.
                        listener.onClick(node, node.getValue());
                    }
                }
            });
            column.addView(row);
            column.addView(children);
        }
        return column;
    }
}
