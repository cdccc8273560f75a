/* Stand-in for the host application: user name and password credentials (only named as a type argument here). */
package org.jkiss.dbeaver.model.impl.auth;

public class AuthModelDatabaseNativeCredentials {
}
