/*
 * Makes HttpClient.newHttpClient() return a Mockito mock whose send() is stubbed to throw a chosen
 * Throwable or to return a chosen response. Stubbing is applied only when responseClass is byte[],
 * with an eq matcher on HttpResponse.BodyHandlers.ofByteArray(). For any other response class the
 * client is returned without stubs. The static mock is kept in a field named httpClient on the
 * container.
 */
package ci.gouv.dgbf.extension.test;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.mockito.ArgumentMatchers;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

public class HttpClientMocker <T> {

	Object container;
	Class<T> responseClass;
	HttpResponse<T> response;
	Throwable throwable;

	public HttpClientMocker(Object container,Class<T> responseClass) {
		this.container = container;
		this.responseClass = responseClass;
	}

	/**
	 * Applies the throwable stub first and the response stub second, then registers the client as
	 * the result of newHttpClient().
	 */
	public HttpClient mock() {
		HttpClient httpClient = Mockito.mock(HttpClient.class);

		if(throwable != null) {
			if(byte[].class.equals(this.responseClass)) {
		        try {
					// The try is required because send() declares IOException and
					// InterruptedException, even though on the mock this call only records the
					// stub.
					Mockito.when(httpClient.send(ArgumentMatchers.<HttpRequest>any(), ArgumentMatchers.eq(HttpResponse.BodyHandlers.ofByteArray())))
					.thenThrow(throwable);
				} catch (IOException | InterruptedException exception) {
					exception.printStackTrace();
				}       
			}
		}
		
		if(response != null) {
			if(byte[].class.equals(this.responseClass)) {
		        try {
					Mockito.when(httpClient.send(ArgumentMatchers.<HttpRequest>any(), ArgumentMatchers.eq(HttpResponse.BodyHandlers.ofByteArray())))
					.thenReturn((HttpResponse<byte[]>) response);
				} catch (Exception exception) {
					exception.printStackTrace();
				}       
			}
		}
		
		get(container,Boolean.FALSE).when(() -> HttpClient.newHttpClient()).thenReturn(httpClient);
		return httpClient;
	}

	/**
	 * With silent TRUE, a missing httpClient field yields null without a stack trace.
	 */
	public static MockedStatic<HttpClient> get(Object container,Boolean silent) {
		return new MockedStaticGetter<>(container, HttpClient.class).silent(silent).get();
	}

	public static MockedStatic<HttpClient> get(Object container) {
		return get(container,Boolean.FALSE);
	}

	public HttpClientMocker<T> container(Object container) {
		this.container = container;
		return this;
	}
	
	public HttpClientMocker<T> responseClass(Class<T> responseClass) {
		this.responseClass = responseClass;
		return this;
	}
	
	public HttpClientMocker<T> response(HttpResponse<T> response) {
		this.response = response;
		return this;
	}
	
	public HttpClientMocker<T> throwable(Throwable throwable) {
		this.throwable = throwable;
		return this;
	}
}
