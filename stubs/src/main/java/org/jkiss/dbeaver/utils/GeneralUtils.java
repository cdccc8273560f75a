/* Stand-in for the host application: general helpers. */
package org.jkiss.dbeaver.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GeneralUtils {
    public static IStatus makeExceptionStatus(Throwable error) {
        return new Status(IStatus.ERROR, "org.jkiss.dbeaver.model", String.valueOf(error.getMessage()), error);
    }
}
