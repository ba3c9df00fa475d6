/*
 * Two walks of the same shape over two node types, each building a TreeAdapter tree under a root
 * with no node of its own. Each level is added depth first, and every TreeNode records its depth,
 * starting at 0 for the given nodes. Example: [A with child B] gives root, then A at level 0, then
 * B at level 1.
 */
package com.jalvidor.base.ui.tree;

import com.jalvidor.base.common.entity.CategoryNode;
import com.jalvidor.base.common.entity.ClassificationNode;
import com.jalvidor.base.view.treelistview.TreeNodeViewHolder.TreeNode;
import com.jalvidor.base.view.treelistview.model.TreeAdapter;

import java.util.List;

/** Turns classifications into the tree TreeListView shows: a root whose children are the given nodes. */
public class TreeDataBuilder {

    /** The classification tree. */
    public TreeAdapter buildTree(List<CategoryNode> nodes) {
        // The root carries no TreeNode; only its children hold data.
        TreeAdapter root = new TreeAdapter(null);
        addCategories(root, nodes, 0);
        return root;
    }

    /** The classifications of search results, for filtering them. */
    public TreeAdapter buildFilterTree(List<ClassificationNode> nodes) {
        TreeAdapter root = new TreeAdapter(null);
        addClassifications(root, nodes, 0);
        return root;
    }

    private void addCategories(TreeAdapter parent, List<CategoryNode> nodes, int level) {
        // A null list, at the top or as a node's children, adds nothing and stops the recursion.
        if (nodes == null) {
            return;
        }
        for (CategoryNode node : nodes) {
            // Each child is attached before its own children are added below it.
            TreeAdapter child = new TreeAdapter(new TreeNode(node.id, node.name, level));
            parent.addChild(child);
            addCategories(child, node.children, level + 1);
        }
    }

    private void addClassifications(TreeAdapter parent, List<ClassificationNode> nodes, int level) {
        if (nodes == null) {
            return;
        }
        for (ClassificationNode node : nodes) {
            // Uses the classification id and name, one level deeper than the parent.
            TreeAdapter child = new TreeAdapter(new TreeNode(node.classification_id, node.classification_name, level));
            parent.addChild(child);
            addClassifications(child, node.children, level + 1);
        }
    }
}
