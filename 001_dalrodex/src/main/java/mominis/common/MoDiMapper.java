/*
 * Maps exact classes to instances in a HashMap: binding a class again replaces its instance, and a
 * lookup by subclass never finds a superclass's binding.
 */
package mominis.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds types to the instances that MoDi gives for them.
 */
public class MoDiMapper {

	private final Map<Class<?>, Object> mBindings = new HashMap<Class<?>, Object>();

	public <T> void bind(Class<T> type, T instance) {
		mBindings.put(type, instance);
	}

	public Object getBinding(Class<?> type) {
		return mBindings.get(type);
	}
}
