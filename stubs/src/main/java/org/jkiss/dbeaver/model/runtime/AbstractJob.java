/* Stand-in for the host application: a background job that tells when it has finished or was canceled. */
package org.jkiss.dbeaver.model.runtime;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

public abstract class AbstractJob extends Job {
    private volatile boolean finished;
    private volatile boolean canceled;

    protected AbstractJob(String name) {
        super(name);
    }

    @Override
    protected final IStatus run(IProgressMonitor monitor) {
        try {
            return run(new DefaultProgressMonitor(monitor));
        } finally {
            finished = true;
        }
    }

    protected abstract IStatus run(DBRProgressMonitor monitor);

    @Override
    protected void canceling() {
        canceled = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
