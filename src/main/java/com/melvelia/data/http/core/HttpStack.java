package com.melvelia.data.http.core;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Transport abstraction: implementations send a Request with extra header name/value pairs and
 * return an Apache HttpResponse.
 */
public interface HttpStack {
	//执行request的动作  获得HttpResponse实例,但是如果出错会抛出异常
	HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException;
}
