/* Stand-in for the host application: a tree of navigator nodes with an optional filter text. */
package org.jkiss.dbeaver.ui.navigator.database;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.navigator.DBNModel;
import org.jkiss.dbeaver.model.navigator.DBNNode;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class DatabaseNavigatorTree extends Composite {

    private static final Log log = Log.getLog(DatabaseNavigatorTree.class);

    private final TreeViewer viewer;
    private final DatabaseNavigatorTreeFilter filter;
    private String filterText = "";

    /**
     * @param showRoot         show {@code root} itself as the top element instead of its children
     * @param filter           null for a tree without filter text
     * @param filterPlaceholder hint shown in the empty filter text
     */
    public DatabaseNavigatorTree(Composite parent, DBNNode root, int style, boolean showRoot,
                                 DatabaseNavigatorTreeFilter filter, String filterPlaceholder) {
        super(parent, SWT.NONE);
        this.filter = filter;
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = layout.marginHeight = 0;
        setLayout(layout);
        Text text = filter == null ? null : new Text(this, SWT.BORDER | SWT.SEARCH | SWT.ICON_CANCEL);
        if (text != null) {
            text.setMessage(filterPlaceholder == null ? "" : filterPlaceholder);
            text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }
        viewer = new TreeViewer(this, style);
        viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return showRoot ? new Object[]{input} : getChildren(input);
            }

            @Override
            public Object[] getChildren(Object parentElement) {
                // Children are read synchronously on the UI thread in this stub, so a slow node
                // stalls the window, unlike the host's navigator tree, which loads children in
                // background jobs.
                return children((DBNNode) parentElement);
            }

            @Override
            public Object getParent(Object element) {
                return ((DBNNode) element).getParentNode();
            }

            @Override
            public boolean hasChildren(Object element) {
                return !isLeaf(element) && ((DBNNode) element).hasChildren();
            }
        });
        viewer.setLabelProvider(createLabelProvider(this));
        ColumnViewerToolTipSupport.enableFor(viewer);
        if (text != null) {
            text.addModifyListener(e -> {
                filterText = text.getText().trim().toLowerCase();
                viewer.refresh();
                if (!filterText.isEmpty() && filter.isConnectionsOnly()) {
                    viewer.expandAll();
                }
            });
            viewer.addFilter(new ViewerFilter() {
                @Override
                public boolean select(Viewer v, Object parentElement, Object element) {
                    return filterText.isEmpty() || isVisible((DBNNode) element);
                }
            });
        }
        viewer.setInput(root);

        // Model events may come from any thread: redraw on the UI thread.
        Display display = getDisplay();
        DBNModel model = DBWorkbench.getPlatform().getNavigatorModel();
        Consumer<DBNNode> listener = node -> {
            if (!display.isDisposed()) {
                display.asyncExec(() -> {
                    if (!viewer.getControl().isDisposed()) {
                        // Any model event redraws the whole tree in this stub, unlike the host's
                        // tree, which updates only the node that the event names.
                        viewer.refresh();
                    }
                });
            }
        };
        model.addListener(listener);
        addDisposeListener(e -> model.removeListener(listener));
    }

    /** Hook for a different label provider; called from the constructor. */
    protected DatabaseNavigatorLabelProvider createLabelProvider(DatabaseNavigatorTree tree) {
        return new DatabaseNavigatorLabelProvider(tree);
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    public void setInput(DBNNode node) {
        viewer.setInput(node);
    }

    private boolean isLeaf(Object element) {
        return filter != null && filter.isLeafObject(element);
    }

    private static DBNNode[] children(DBNNode node) {
        try {
            DBNNode[] children = node.getChildren(new VoidProgressMonitor());
            return children == null ? new DBNNode[0] : children;
        } catch (DBException e) {
            log.error("Error reading children of " + node.getNodeDisplayName(), e);
            return new DBNNode[0];
        }
    }

    /** Under a filter text: matching pattern objects, plus containers (only those holding a match if connections only). */
    private boolean isVisible(DBNNode node) {
        if (filter.filterObjectByPattern(node)) {
            return node.getNodeDisplayName().toLowerCase().contains(filterText);
        }
        if (!filter.isConnectionsOnly()) {
            return true;
        }
        if (isLeaf(node) || !node.hasChildren()) {
            return false;
        }
        for (DBNNode child : children(node)) {
            if (isVisible(child)) {
                return true;
            }
        }
        return false;
    }
}
