/* Stand-in for the host application: an owner of secrets. */
package org.jkiss.dbeaver.model.secret;

public interface DBSSecretSubject {
    String getSecretSubjectId();
}
