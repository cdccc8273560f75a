/* Stand-in for the host application: a progress monitor that reports nowhere. */
package org.jkiss.dbeaver.model.runtime;

import org.eclipse.core.runtime.NullProgressMonitor;

public class VoidProgressMonitor extends DefaultProgressMonitor {
    public VoidProgressMonitor() {
        super(new NullProgressMonitor());
    }
}
