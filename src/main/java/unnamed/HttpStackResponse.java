package unnamed;

import java.io.InputStream;
import java.util.List;

/**
 * The plain response a {@link HttpResponseAdapter} subclass fetches: status code, headers and,
 * when there is a body, its stream and length (a null content means no body).
 */
public class HttpStackResponse {

	private final int statusCode;
	private final List<ResponseHeader> headers;
	private final InputStream content;
	private final long contentLength;

	public HttpStackResponse(int statusCode, List<ResponseHeader> headers, InputStream content,
			long contentLength) {
		this.statusCode = statusCode;
		this.headers = headers;
		this.content = content;
		this.contentLength = contentLength;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public List<ResponseHeader> getHeaders() {
		return headers;
	}

	public InputStream getContent() {
		return content;
	}

	public long getContentLength() {
		return contentLength;
	}
}
