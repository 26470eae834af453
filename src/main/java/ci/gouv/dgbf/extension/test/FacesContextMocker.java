/*
 * Stubs the static FacesContext.getCurrentInstance() to return a mock FacesContext whose
 * getExternalContext() returns the chosen ExternalContext. The static mock is found in, or created
 * into, a field named facesContext on the container through MockedStaticGetter. externalContext
 * must be set before mock() is called, because the stub captures its value at that moment.
 */
package ci.gouv.dgbf.extension.test;

import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

public class FacesContextMocker {

	Object container;
	ExternalContext externalContext;

	public FacesContextMocker(Object container) {
		this.container = container;
	}

	public FacesContext mock() {
		FacesContext facesContext = Mockito.mock(FacesContext.class);
		
		// If no ExternalContext was set, getExternalContext() is stubbed to return null.
		Mockito.when(facesContext.getExternalContext()).thenReturn(externalContext);		
		get(container).when(() -> FacesContext.getCurrentInstance()).thenReturn(facesContext);
		return facesContext;
	}

	/**
	 * With silent TRUE, a missing facesContext field yields null without a stack trace.
	 */
	public static MockedStatic<FacesContext> get(Object container,Boolean silent) {
		return new MockedStaticGetter<>(container, FacesContext.class).silent(silent).get();
	}

	public static MockedStatic<FacesContext> get(Object container) {
		return get(container,Boolean.FALSE);
	}

	public FacesContextMocker container(Object container) {
		this.container = container;
		return this;
	}

	public FacesContextMocker externalContext(ExternalContext externalContext) {
		this.externalContext = externalContext;
		return this;
	}
}
