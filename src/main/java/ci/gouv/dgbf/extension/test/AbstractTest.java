/*
 * Gives test classes a helper that closes Mockito static mocks, and a cleanup step that closes
 * each static mock this library keeps in the subclass's fields.
 */
package ci.gouv.dgbf.extension.test;

import org.mockito.MockedStatic;

public abstract class AbstractTest {

	/**
	 * Skips null and already closed mocks, so each call does nothing when there is no open mock to
	 * close.
	 */
	protected void closeMock(MockedStatic<?> mock) {
		if(mock == null)
			return;
		if(mock.isClosed())
			return;
		mock.close();
	}

	/**
	 * Lookups pass TRUE for silent, so a subclass that lacks one of these fields is skipped
	 * without printing a stack trace.
	 */
	protected void clean() {
		closeMock(JsonbMocker.getJsonbBuilder(this, Boolean.TRUE));
		closeMock(MockedConfigurationBuilder.get(this, Boolean.TRUE));
		closeMock(HttpClientMocker.get(this, Boolean.TRUE));
		closeMock(FacesContextMocker.get(this, Boolean.TRUE));
	}
}
