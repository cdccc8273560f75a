/* Stand-in for the host application: adds columns to a tree viewer. */
package org.jkiss.dbeaver.ui.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Columns are declared with {@link #addColumn} and made by {@link #createColumns}. The host keeps column
 * settings under the controller id; the stand-in keeps none.
 */
public class ViewerColumnController<COLUMN, ELEMENT> {

    private record Column(String name, String description, int style, CellLabelProvider provider) {
    }

    private final TreeViewer viewer;
    private final List<Column> columns = new ArrayList<>();
    private boolean forceAutoSize;

    public ViewerColumnController(String id, ColumnViewer viewer) {
        this.viewer = (TreeViewer) viewer;
    }

    /** When true the columns are scaled to fill the tree's width whenever it resizes. */
    public void setForceAutoSize(boolean forceAutoSize) {
        this.forceAutoSize = forceAutoSize;
    }

    /** Columns that are neither visible by default nor required stay hidden (the stand-in has no column chooser). */
    public void addColumn(String name, String description, int style, boolean defaultVisible, boolean required,
                          CellLabelProvider provider) {
        if (defaultVisible || required) {
            columns.add(new Column(name, description, style, provider));
        }
    }

    public void createColumns(boolean pack) {
        Tree tree = viewer.getTree();
        if (tree.isDisposed()) {
            return;
        }
        for (Column column : columns) {
            TreeViewerColumn viewerColumn = new TreeViewerColumn(viewer, column.style());
            viewerColumn.getColumn().setText(column.name());
            viewerColumn.getColumn().setToolTipText(column.description());
            viewerColumn.getColumn().setWidth(120);
            viewerColumn.setLabelProvider(column.provider());
        }
        tree.setHeaderVisible(true);
        viewer.refresh();
        if (pack) {
            for (TreeColumn column : tree.getColumns()) {
                column.pack();
            }
        }
        if (forceAutoSize) {
            tree.addListener(SWT.Resize, e -> fitColumns(tree));
            fitColumns(tree);
        }
    }

    private static void fitColumns(Tree tree) {
        TreeColumn[] treeColumns = tree.getColumns();
        int width = tree.getClientArea().width, total = 0;
        for (TreeColumn column : treeColumns) {
            total += column.getWidth();
        }
        if (width <= 0 || total <= 0) {
            return;
        }
        int left = width;
        for (int i = 0; i < treeColumns.length - 1; i++) {
            int w = treeColumns[i].getWidth() * width / total;
            treeColumns[i].setWidth(w);
            left -= w;
        }
        treeColumns[treeColumns.length - 1].setWidth(left);
    }
}
