// Stand-in for the descriptor of a bean property (renamed here reflect.PropertyName): the property's name.
package reflect;

public class PropertyName {
    public final String name;

    public PropertyName(String name) {
        this.name = name;
    }
}
