/* Stand-in for the host application: an action button the navigator shows next to the nodes it applies to. */
package org.jkiss.dbeaver.ui.navigator.actions;

import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.navigator.DBNNode;

/**
 * Contributed through extension point "org.jkiss.dbeaver.navigator.nodeAction" ({@code <nodeAction id class/>}).
 */
public abstract class NavigatorNodeActionHandlerAbstract {

    public abstract boolean isEnabledFor(DBNNode node);

    public abstract DBPImage getNodeActionIcon(DBNNode node);

    public abstract String getNodeActionToolTip(DBNNode node);

    public abstract void handleNodeAction(DBNNode node, boolean defaultAction);
}
