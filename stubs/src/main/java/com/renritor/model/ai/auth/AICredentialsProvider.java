/* Stand-in for the host application: a source of credentials for an AI engine. */
package com.renritor.model.ai.auth;

public interface AICredentialsProvider {
}
