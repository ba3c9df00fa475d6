/*
 * Turns a TreeNode value into a single TextView whose left padding grows with the node's level, so
 * deeper nodes sit further right; the holder keeps only the context the rows are made in.
 */
package com.jalvidor.base.view.treelistview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Makes the row of a classification node: its name, indented by its level. */
public class TreeNodeViewHolder {

    /** The value of a classification node (level 0 = first level). */
    public static class TreeNode {
        public int id;
        public String name;
        public int level;

        public TreeNode(int id, String name, int level) {
            this.id = id;
            this.name = name;
            this.level = level;
        }
    }

    private final Context context;

    public TreeNodeViewHolder(Context context) {
        this.context = context;
    }

    /**
     * value must be a TreeNode, or the cast throws. The indent is 20 dp rounded down to pixels,
     * times the level: at density 2 a level-3 node gets 40 × 3 = 120 extra pixels on top of the
     * style's padding, and level 0 gets none.
     */
    public View createNodeView(Object value, int defStyleAttr, int defStyleRes) {
        TreeNode treeNode = (TreeNode) value;
        TextView text = new TextView(context, null, defStyleAttr, defStyleRes);
        text.setText(treeNode.name);
        int indent = (int) (20 * context.getResources().getDisplayMetrics().density) * treeNode.level;
        text.setPadding(text.getPaddingLeft() + indent, text.getPaddingTop(), text.getPaddingRight(), text.getPaddingBottom());
        return text;
    }
}
