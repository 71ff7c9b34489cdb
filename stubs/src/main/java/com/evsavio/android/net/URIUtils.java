package com.evsavio.android.net;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;

// Stand-in for the EvsaVio rewards SDK's URI helpers: building a query and appending it to a
// URI.
public final class URIUtils {

  // "a=1&b=x+y"; with encode set, names and values are URL-encoded in UTF-8.
  public static String buildQuery(List<NameValuePair> params, boolean encode) {
    StringBuilder query = new StringBuilder();
    for (NameValuePair param : params) {
      if (query.length() > 0) {
        query.append('&');
      }
      String value = param.getValue() == null ? "" : param.getValue();
      query.append(encode ? URLEncoder.encode(param.getName(), StandardCharsets.UTF_8) : param.getName()).append('=')
          .append(encode ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value);
    }
    return query.toString();
  }

  // Adds the query after the URI's own one (joined by '&'), keeping the fragment at the end.
  // The URI must be absolute and hierarchical.
  public static URI appendQuery(URI uri, String query) {
    String oldQuery = uri.getRawQuery();
    StringBuilder result = new StringBuilder(uri.getScheme()).append(':');
    if (uri.getRawAuthority() != null) {
      result.append("//").append(uri.getRawAuthority());
    }
    result.append(uri.getRawPath());
    result.append('?');
    if (oldQuery != null && oldQuery.length() > 0) {
      result.append(oldQuery).append('&');
    }
    result.append(query);
    if (uri.getRawFragment() != null) {
      result.append('#').append(uri.getRawFragment());
    }
    return URI.create(result.toString());
  }
}
