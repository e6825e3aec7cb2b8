/*
 * Contract for building a Request2 from a request configuration, a method and a list.
 */
package app.network.request;

import config.RequestConfig;

import java.util.List;

public interface RequestFactory {
    Request2 create(RequestConfig requestConfig, RequestMethod method, List list);
}
