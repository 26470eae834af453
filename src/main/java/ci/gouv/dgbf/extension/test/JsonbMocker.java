/*
 * Stubs JsonbBuilder.create() to return a mock Jsonb that turns one fixed object into one fixed
 * JSON string and back again. The static mock is kept in a field named jsonbBuilder on the
 * container and is found through MockedStaticGetter.
 */
package ci.gouv.dgbf.extension.test;

import jakarta.json.bind.Jsonb;
import jakarta.json.bind.JsonbBuilder;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

public class JsonbMocker<T> {

	Object container;
	Class<T> clazz;
	T object;
	String string;

	public void mock() {
        Jsonb jsonb = Mockito.mock(Jsonb.class);
        getJsonbBuilder(container).when(() -> JsonbBuilder.create()).thenReturn(jsonb);
        // Both stubs match by equals. toJson returns string only for an argument equal to object,
        // and fromJson returns object only for that string and class. Any other arguments get
        // Mockito's default, such as null.
        Mockito.when(jsonb.toJson(object)).thenReturn(string);
        Mockito.when(jsonb.fromJson(string, clazz)).thenReturn(object);
	}

	static MockedStatic<JsonbBuilder> getJsonbBuilder(Object container,Boolean silent) {
		return new MockedStaticGetter<>(container, JsonbBuilder.class).silent(silent).get();
	}

	/**
	 * Non-silent form: a missing jsonbBuilder field prints a stack trace and returns null, so
	 * mock() then fails with a NullPointerException when it calls when().
	 */
	static MockedStatic<JsonbBuilder> getJsonbBuilder(Object container) {
		return getJsonbBuilder(container,Boolean.FALSE);
	}

	public JsonbMocker<T> container(Object container) {
		this.container = container;
		return this;
	}
    
    public JsonbMocker<T> clazz(Class<T> clazz) {
    	this.clazz = clazz;
    	return this;
    }
    
    public JsonbMocker<T> object(T object) {
    	this.object = object;
    	return this;
    }
    
    public JsonbMocker<T> string(String string) {
    	this.string = string;
    	return this;
    }
    
	public JsonbMocker(Object container,Class<T> clazz, T object, String string) {
		super();
		this.container = container;
		this.clazz = clazz;
		this.object = object;
		this.string = string;
	}
}
