/* Stand-in for the host application: runs host work in a JFace runnable context (a progress dialog, a wizard). */
package org.jkiss.dbeaver.runtime;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableContext;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;
import org.jkiss.dbeaver.model.runtime.DBRRunnableWithProgress;
import org.jkiss.dbeaver.model.runtime.DefaultProgressMonitor;

public class RunnableContextDelegate implements DBRRunnableContext {
    private final IRunnableContext delegate;

    public RunnableContextDelegate(IRunnableContext delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run(boolean fork, boolean cancelable, DBRRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
        delegate.run(fork, cancelable, monitor -> runnable.run(new DefaultProgressMonitor(monitor)));
    }
}
