/*
 * Stubs MicroProfile's static ConfigProvider.getConfig() to return a mock Config that answers one
 * property identifier with a fixed value, or to throw a chosen Throwable instead. The setters fill
 * the fields and build() applies them. The static mock is either supplied through
 * configProvider(...) or fetched lazily from the container's configProvider field.
 */
package ci.gouv.dgbf.extension.test;

import java.util.Optional;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.mockito.stubbing.OngoingStubbing;

public class MockedConfigurationBuilder<T> {

	Object container;
	MockedStatic<ConfigProvider> configProvider;
	Class<T> clazz;
	String identifier;
	T value;
	Optional<T> optional;
	Throwable throwable;

	public MockedConfigurationBuilder(Object container,Class<T> clazz, String identifier) {
		this.container = container;
		this.clazz = clazz;
		this.identifier = identifier;
	}

	public void build() {
		Config config = Mockito.mock(Config.class);
		// A non-null optional switches the stub from getValue to getOptionalValue. Only one of the
		// two lookups is answered, and the other falls back to Mockito's default answer.
		if(optional == null)
			Mockito.when(config.getValue(identifier, clazz)).thenReturn(value);
		else
			Mockito.when(config.getOptionalValue(identifier, clazz)).thenReturn(optional);
		OngoingStubbing<Config> configProvider_getConfig = configProvider().when(() -> ConfigProvider.getConfig());
		// When throwable is set, the Config mock is still built but cannot be reached, because
		// getConfig() throws instead of returning it.
		if(throwable == null)
			configProvider_getConfig.thenReturn(config);
		else
			configProvider_getConfig.thenThrow(throwable);
	}
	
	/**
	 * Resolves the static mock lazily and caches it, so repeated build() calls on one builder
	 * reuse it. A null container is rejected only when no mock was supplied.
	 */
	MockedStatic<ConfigProvider> configProvider(){
		if(this.configProvider == null) {
			if(container == null)
				throw new IllegalArgumentException("Le conteneur est requis");
			this.configProvider = get(container, Boolean.FALSE);
		}
		return configProvider;
	}
	
	/**
	 * Gives getConfig() a mock Config with a single stub under a placeholder identifier returning
	 * null. Every other property lookup gets Mockito's default answer.
	 */
	public static void mockFakeConfiguration(Object container) {
		new MockedConfigurationBuilder<>(container, String.class, "__faked__").build();
	}
	
	/**
	 * With silent TRUE, a missing configProvider field yields null without a stack trace.
	 */
	static MockedStatic<ConfigProvider> get(Object container,Boolean silent) {
		return new MockedStaticGetter<>(container, ConfigProvider.class).silent(silent).get();
	}

	public MockedConfigurationBuilder<T> container(Object container) {
		this.container = container;
		return this;
	}
    
    public MockedConfigurationBuilder<T> configProvider(MockedStatic<ConfigProvider> configProvider) {
    	this.configProvider = configProvider;
    	return this;
    }
    
    public MockedConfigurationBuilder<T> clazz(Class<T> clazz) {
    	this.clazz = clazz;
    	return this;
    }
    
    public MockedConfigurationBuilder<T> identifier(String identifier) {
    	this.identifier = identifier;
    	return this;
    }
    
    public MockedConfigurationBuilder<T> value(T value) {
    	this.value = value;
    	return this;
    }
    
    public MockedConfigurationBuilder<T> optional(Optional<T> optional) {
    	this.optional = optional;
    	return this;
    }
    
    public MockedConfigurationBuilder<T> throwable(Throwable throwable) {
    	this.throwable = throwable;
    	return this;
    }
}
