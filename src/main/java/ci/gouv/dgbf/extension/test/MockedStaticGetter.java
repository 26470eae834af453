/*
 * Finds or creates the Mockito static mock for a class and stores it in a field of a container
 * object, so a test object keeps one MockedStatic per mocked class. get() reads the field by
 * reflection. When the field is null, it calls Mockito.mockStatic and writes the result back, so
 * later calls return that same instance.
 */
package ci.gouv.dgbf.extension.test;

import java.lang.reflect.Field;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

public class MockedStaticGetter<T> {

	public Object container;
	public Class<T> clazz;
	public String fieldName;
	public Boolean silent;

	/**
	 * For HttpClient the derived field name is httpClient. An empty simple name, as for an
	 * anonymous class, makes substring throw.
	 */
	public MockedStaticGetter(Object container, Class<T> clazz) {
		super();
		this.container = container;
		this.clazz = clazz;
		// The container field is expected to be named after the class, first letter lower-cased
		this.fieldName = clazz.getSimpleName().substring(0, 1).toLowerCase()+clazz.getSimpleName().substring(1);
	}

	public MockedStatic<T> get() {
		MockedStatic<T> instance = null;
		Field field = null;
		try {
			// getDeclaredField sees only fields declared by the container's own class, not
			// inherited ones. Any lookup, read or write failure returns null and prints the trace
			// unless silent is TRUE.
			field = container.getClass().getDeclaredField(fieldName);
		} catch (Exception exception) {
			if(!Boolean.TRUE.equals(silent))
				exception.printStackTrace();
			return null;
		}
		
		if(field == null)
			return null;
		
		// Lets non-public fields be read and written.
		field.setAccessible(Boolean.TRUE);
		
		try {
			instance = (MockedStatic<T>) field.get(container);
		} catch (Exception exception) {
			if(!Boolean.TRUE.equals(silent))
				exception.printStackTrace();
			return null;
		}
		// Creating the mock only when the field is null keeps a single static mock per class and
		// container, since a second mockStatic for the same class on the same thread fails in
		// Mockito.
		if(instance == null) {
			try {
				field.set(container, instance = Mockito.mockStatic(clazz));
			} catch (Exception exception) {
				if(!Boolean.TRUE.equals(silent))
					exception.printStackTrace();
				return null;
			}
		}
		return instance;
	}

	public MockedStaticGetter<T> container(Object container) {
		this.container = container;
		return this;
	}
    
    public MockedStaticGetter<T> clazz(Class<T> clazz) {
    	this.clazz = clazz;
    	return this;
    }
    
    public MockedStaticGetter<T> fieldName(String fieldName) {
    	this.fieldName = fieldName;
    	return this;
    }
    
    public MockedStaticGetter<T> silent(Boolean silent) {
    	this.silent = silent;
    	return this;
    }
}
