// Stand-in for a bean-mapping library's property accessor (renamed here reflect.PropertyAccessor): the getter
// method of a property, or the field when there is no getter, and the property's descriptor.
package reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PropertyAccessor {
    public final PropertyName descriptor;
    public final Method getter;
    public final Field field;

    public PropertyAccessor(PropertyName descriptor, Method getter, Field field) {
        this.descriptor = descriptor;
        this.getter = getter;
        this.field = field;
    }
}
