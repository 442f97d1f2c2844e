package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Lets a subclass return a simple Volley HttpResponse while performRequest still yields the Apache
 * HttpResponse that HttpStack requires. performRequest is final, so subclasses override
 * fetchResponse only.
 */
@SuppressWarnings("deprecation")
abstract public class HttpResponseAdapter implements HttpStack {

	public abstract com.android.volley.toolbox.HttpResponse fetchResponse(
			Request<?> request,
			Map<String, String> additionalHeaders
			) throws IOException, AuthFailureError;
	
	@Override @Deprecated
	public final HttpResponse performRequest(
			Request<?> request,
			Map<String, String> additionalHeaders
			) throws IOException, AuthFailureError {
		com.android.volley.toolbox.HttpResponse response = fetchResponse(request, additionalHeaders);
		
		// convert the fetched response into an Apache HttpResponse
		ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
		// The result always reports HTTP/1.1 and an empty reason phrase, whatever the fetched
		// response carried. Only the status code is copied.
		BasicStatusLine responseStatus = new BasicStatusLine(protocolVersion, response.getStatusCode(), "");
		
		// construct an HttpCore BasicHttpResponse
		BasicHttpResponse mHTTPResponse = new BasicHttpResponse(responseStatus);
		
		// build the list of response headers
		List<Header> headers = new ArrayList<Header>();
		for ( com.android.volley.Header headerValue : response.getHeaders() )
			headers.add(new BasicHeader(headerValue.getName(), headerValue.getValue()));
		mHTTPResponse.setHeaders(headers.toArray(new Header[headers.size()]));
		
		// get the raw content and set it to mHTTPResponse if it is available
		InputStream responseStream = response.getContent();
		// A null stream means no body, so the response gets no entity at all rather than an empty
		// one.
		if ( responseStream != null ) {
			BasicHttpEntity responseEntity = new BasicHttpEntity();
			responseEntity.setContent(responseStream);
			responseEntity.setContentLength(response.getContentLength());
			mHTTPResponse.setEntity(responseEntity);
		}
		
		return mHTTPResponse;
	}
}
