/*
 * An Apache DefaultHttpClient that sends every request with an absolute URI to the host and port
 * fixed at construction, keeping only the URI's scheme. A relative URI gives a null target, so the
 * client works out the host itself.
 */
package com.tencent.qphone.base.util;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

class HostHttpClient extends DefaultHttpClient
{
  String host;
  int port;

  public HostHttpClient(String host, int port)
  {
    this.host = host;
    this.port = port;
  }

  public final HttpResponse executeRequest(HttpUriRequest request)
    throws IOException, ClientProtocolException
  {
    return executeRequest(request, null);
  }

  public final HttpResponse executeRequest(HttpUriRequest request, HttpContext context)
    throws IOException, ClientProtocolException
  {
    if (request == null) {
      throw new IllegalArgumentException("Request must not be null.");
    }

    return execute(resolveTargetHost(request), request, context);
  }

  private HttpHost resolveTargetHost(HttpUriRequest request)
  {
    URI uri = request.getURI();
    HttpHost target = null;

    // For an absolute http URI on a client built with host h and port 80, the target is h:80 over
    // http, whatever host the URI names.
    if (uri.isAbsolute())
      target = new HttpHost(this.host, this.port, uri.getScheme());
    else {
      target = null;
    }
    return target;
  }
}
