/*
 * Yields an MSAL authentication result; failures to obtain it are reported as IOException.
 */
package com.mibeno.connectservicebus.sdk.authentication;

import com.microsoft.aad.msal4j.IAuthenticationResult;

import java.io.IOException;

public interface AuthenticationService {
    IAuthenticationResult acquireToken() throws IOException;
}
