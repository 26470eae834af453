/*
 * Exercises each mock helper against the static entry points it replaces: ConfigProvider,
 * JsonbBuilder, HttpClient and FacesContext. The helpers keep their MockedStatic objects in the
 * four fields of the test object, and the lookup test shows that a helper returns the field's
 * value. A test object that lacks the field yields null, with a NoSuchFieldException printed to
 * standard error. After each test, clean() closes those mocks, so no static mock outlives the test
 * that opened it.
 */
package ci.gouv.dgbf.extension.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.json.bind.Jsonb;
import jakarta.json.bind.JsonbBuilder;
import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.Optional;

import org.eclipse.microprofile.config.ConfigProvider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

public class MockersTest extends AbstractTest {

	/**
	 * The helpers read and fill these fields by name on the test object;
	 * lookupKeepsTheMockAndReportsAMissingField checks this for httpClient.
	 */
	MockedStatic<ConfigProvider> configProvider;
	MockedStatic<JsonbBuilder> jsonbBuilder;
	MockedStatic<HttpClient> httpClient;
	MockedStatic<FacesContext> facesContext;

	/**
	 * Runs after every test and closes the static mocks, since Mockito refuses a second static
	 * mock of the same class on one thread while the first is open.
	 */
	@AfterEach
	void after() {
		clean();
	}

	@Test
	void configuration() {
		new MockedConfigurationBuilder<>(this, Integer.class, "port").value(8080).build();
		assertEquals(8080, ConfigProvider.getConfig().getValue("port", Integer.class));

		new MockedConfigurationBuilder<>(this, String.class, "name").optional(Optional.of("dgbf")).build();
		assertEquals(Optional.of("dgbf"), ConfigProvider.getConfig().getOptionalValue("name", String.class));
		// With only an optional configured, the plain getValue for the same name is not stubbed,
		// so it returns null.
		assertNull(ConfigProvider.getConfig().getValue("name", String.class));

		IllegalStateException failure = new IllegalStateException("no config");
		// With a throwable configured, getConfig itself throws, and assertSame checks that it is
		// that same instance.
		new MockedConfigurationBuilder<>(this, String.class, "name").throwable(failure).build();
		assertSame(failure, assertThrows(IllegalStateException.class, ConfigProvider::getConfig));

		// The fake configuration is only checked to give a non-null Config here.
		MockedConfigurationBuilder.mockFakeConfiguration(this);
		assertNotNull(ConfigProvider.getConfig());

		// A null test object is rejected at build time with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new MockedConfigurationBuilder<>(null, String.class, "name").build());
	}

	@Test
	void jsonb() {
		// 7 and "7" form one pair, so toJson(7) yields "7" and fromJson("7", Integer.class) yields
		// 7.
		new JsonbMocker<>(this, Integer.class, 7, "7").mock();
		Jsonb jsonb = JsonbBuilder.create();
		assertEquals("7", jsonb.toJson(7));
		assertEquals(7, jsonb.fromJson("7", Integer.class));
	}

	@Test
	@SuppressWarnings("unchecked")
	void httpClient() throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost/")).build();
		HttpResponse<byte[]> response = Mockito.mock(HttpResponse.class);
		// The mocked send returns the given response object itself for this request and byte-array
		// handler.
		new HttpClientMocker<>(this, byte[].class).response(response).mock();
		assertSame(response, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray()));

		IOException failure = new IOException("down");
		// A second mocker on the same test replaces the answer, so send now throws the given
		// IOException.
		new HttpClientMocker<>(this, byte[].class).throwable(failure).mock();
		assertSame(failure, assertThrows(IOException.class, () -> HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray())));
	}

	@Test
	void facesContext() {
		ExternalContext externalContext = Mockito.mock(ExternalContext.class);
		new FacesContextMocker(this).externalContext(externalContext).mock();
		assertSame(externalContext, FacesContext.getCurrentInstance().getExternalContext());
	}

	@Test
	void httpServletRequest() {
		// isSettableToFacesContext(TRUE) also places the request in FacesContext, so
		// getExternalContext().getRequest() returns the same object.
		HttpServletRequest request = new MockedHttpServletRequestGetter(this).contextPath("/app").parameterCollection(Map.of("id", "1"))
				.isSettableToFacesContext(Boolean.TRUE).get();
		assertEquals("/app", request.getContextPath());
		assertEquals("1", request.getParameter("id"));
		assertSame(request, FacesContext.getCurrentInstance().getExternalContext().getRequest());
	}

	@Test
	void lookupKeepsTheMockAndReportsAMissingField() {
		MockedStatic<HttpClient> first = HttpClientMocker.get(this);
		assertSame(httpClient, first);
		// A second get returns the same mock rather than opening a new one.
		assertSame(first, HttpClientMocker.get(this));

		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard error goes to an autoflushing buffer so the printed trace can be read at once,
		// and the finally block restores the real stream.
		System.setErr(new PrintStream(printed, true));
		try {
			// A test object with none of the fields is cleaned silently, which the empty output
			// checks.
			new AbstractTest() {}.clean();
			assertEquals("", printed.toString());
			// A plain Object has no httpClient field, so get prints the NoSuchFieldException and
			// returns null.
			assertNull(HttpClientMocker.get(new Object()));
			assertTrue(printed.toString().contains("NoSuchFieldException: httpClient"));
		} finally {
			System.setErr(err);
		}
	}

	@Test
	void cleanClosesTheMocks() {
		MockedConfigurationBuilder.mockFakeConfiguration(this);
		new FacesContextMocker(this).mock();
		clean();
		assertTrue(configProvider.isClosed());
		assertTrue(facesContext.isClosed());
		// A second clean on mocks that are already closed must not throw.
		clean();
	}
}
