/*
 * Runs outside JUnit through main. It opens one mock per API on its own fields, then reads
 * configuration, JSON, an HTTP body and the servlet request only through the static entry points.
 * Each result is printed, and the mocks are closed with clean() at the end.
 */
package ci.gouv.dgbf.extension.test.example;

import jakarta.faces.context.FacesContext;
import jakarta.json.bind.JsonbBuilder;
import jakarta.servlet.http.HttpServletRequest;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.eclipse.microprofile.config.ConfigProvider;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

import ci.gouv.dgbf.extension.test.AbstractTest;
import ci.gouv.dgbf.extension.test.HttpClientMocker;
import ci.gouv.dgbf.extension.test.JsonbMocker;
import ci.gouv.dgbf.extension.test.MockedConfigurationBuilder;
import ci.gouv.dgbf.extension.test.MockedHttpServletRequestGetter;

/**
 * Sets up each helper, then calls the mocked APIs as application code would.
 */
public class Example extends AbstractTest {

	/**
	 * These names must match the ones the helpers look up; a renamed field is reported as missing.
	 */
	MockedStatic<ConfigProvider> configProvider;
	MockedStatic<JsonbBuilder> jsonbBuilder;
	MockedStatic<HttpClient> httpClient;
	MockedStatic<FacesContext> facesContext;

	@SuppressWarnings("unchecked")
	void run() throws Exception {
		new MockedConfigurationBuilder<>(this, String.class, "api.url").value("http://localhost/api").build();
		new JsonbMocker<>(this, Integer.class, 42, "42").mock();
		HttpResponse<byte[]> response = Mockito.mock(HttpResponse.class);
		// Mockito returns null for an unstubbed byte[] method, so without this stub new String in
		// the print below would fail; with it, "pong" is printed.
		Mockito.when(response.body()).thenReturn("pong".getBytes());
		new HttpClientMocker<>(this, byte[].class).response(response).mock();
		new MockedHttpServletRequestGetter(this).contextPath("/app").parameterCollection(Map.of("id", "7"))
				.isSettableToFacesContext(Boolean.TRUE).get();

		String url = ConfigProvider.getConfig().getValue("api.url", String.class);
		System.out.println("config api.url = " + url);
		System.out.println("json of 42 = " + JsonbBuilder.create().toJson(42));
		System.out.println("42 from json = " + JsonbBuilder.create().fromJson("42", Integer.class));
		HttpRequest request = HttpRequest.newBuilder(URI.create(url)).build();
		System.out.println("http body = " + new String(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray()).body()));
		// The cast holds because the getter was told to set its request into FacesContext.
		HttpServletRequest servletRequest = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		System.out.println("request context path = " + servletRequest.getContextPath() + ", id = " + servletRequest.getParameter("id"));
		// Closes the static mocks, since nothing like @AfterEach does this when the class runs
		// from main.
		clean();
	}

	public static void main(String[] arguments) throws Exception {
		new Example().run();
	}
}
