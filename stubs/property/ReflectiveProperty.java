// Stand-in for a bean-mapping library's reflective property (renamed here property.ReflectiveProperty): a
// property read through its accessor.
package property;

import reflect.PropertyAccessor;
import util.Property;

public class ReflectiveProperty implements Property {
    public final PropertyAccessor accessor;

    public ReflectiveProperty(PropertyAccessor accessor) {
        this.accessor = accessor;
    }

    @Override
    public String getName() {
        return accessor.descriptor.name;
    }
}
