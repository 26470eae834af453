/*
 * Builds a mock HttpServletRequest with an optional context path and request parameters. It can
 * also publish the request through a mocked FacesContext, so that
 * FacesContext.getCurrentInstance().getExternalContext().getRequest() returns it. Each option left
 * unset leaves the matching request method on Mockito's default answer.
 */
package ci.gouv.dgbf.extension.test;

import jakarta.faces.context.ExternalContext;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

import org.mockito.Mockito;

public class MockedHttpServletRequestGetter {

	Object container;
	String contextPath;
	Map<String, String> parameterCollection;
	Boolean isSettableToFacesContext;

	public MockedHttpServletRequestGetter(Object container) {
		super();
		this.container = container;
	}

	public HttpServletRequest get() {
		HttpServletRequest httpServletRequest = Mockito.mock(HttpServletRequest.class);
		if(contextPath != null)
			Mockito.when(httpServletRequest.getContextPath()).thenReturn(contextPath);
		if(parameterCollection != null)
			parameterCollection.forEach((parameter,value) -> {
				Mockito.when(httpServletRequest.getParameter(parameter)).thenReturn(value);
			});
		// Only an explicit TRUE wires the request into FacesContext, and null counts as false.
		// This path reuses FacesContextMocker, so the container needs a facesContext field.
		if(Boolean.TRUE.equals(isSettableToFacesContext)) {
			ExternalContext externalContext = Mockito.mock(ExternalContext.class);
			Mockito.when(externalContext.getRequest()).thenReturn(httpServletRequest);
			new FacesContextMocker(container).externalContext(externalContext).mock();			
		}
		return httpServletRequest;
	}

	public MockedHttpServletRequestGetter container(Object container) {
		this.container = container;
		return this;
	}
	
	public MockedHttpServletRequestGetter contextPath(String contextPath) {
		this.contextPath = contextPath;
		return this;
	}
	
	public MockedHttpServletRequestGetter parameterCollection(Map<String, String> parameterCollection) {
		this.parameterCollection = parameterCollection;
		return this;
	}
	
	public MockedHttpServletRequestGetter isSettableToFacesContext(Boolean isSettableToFacesContext) {
		this.isSettableToFacesContext = isSettableToFacesContext;
		return this;
	}
}
