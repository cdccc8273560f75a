/* Stand-in for the host application: the parameters of an external service (such as a secret manager). */
package com.renritor.model.datasource.parameters;

public interface DBPParametersConfiguration {
}
