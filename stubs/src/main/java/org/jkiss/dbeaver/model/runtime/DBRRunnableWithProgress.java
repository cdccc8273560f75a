/* Stand-in for the host application: work that reports progress. */
package org.jkiss.dbeaver.model.runtime;

import java.lang.reflect.InvocationTargetException;

public interface DBRRunnableWithProgress {
    void run(DBRProgressMonitor monitor) throws InvocationTargetException, InterruptedException;
}
