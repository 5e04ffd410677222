package property;

import java.lang.reflect.Method;

import reflect.PropertyAccessor;
import util.Property;

public final class PropertyReader {

	public final Property property;

	public Object value = null;
	public Object source = null;
	public boolean loaded = false;


	/**
	 * Creates a new property reader for the specified property.
	 * @param property The property to read.
	 */
	public PropertyReader(final Property property) {

		this.property = property;
	}


	public final Object readValue(final Object source) {

		// A non-null value is cached for the source it was read from; another source, or a null
		// result, is read again.
		if (value == null || this.source != source) {

			final PropertyAccessor accessor = ((ReflectiveProperty)property).accessor;

			try {
				// Use the getter if there is one, else read the field directly
				final Method getter = accessor.getter;
				value = getter == null ? accessor.field.get(source) : getter.invoke(source, (Object[]) null);
				this.source = source;
				return value;

			} catch (final RuntimeException e) {

				// Unchecked exceptions pass through unchanged; only checked reflection exceptions
				// are wrapped with the property name.
				throw e;

			} catch (final Exception e) {

				throw new IllegalStateException("Problem accessing property '" + accessor.descriptor.name + "': " + e.getMessage(), e);
			}
		}

		return value;
	}
}
