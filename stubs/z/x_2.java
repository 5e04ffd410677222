// Stand-in for Jackson's BeanPropertyDefinition (obfuscated name kept by its callers): the logical property's name.
package z;

public class x_2 {
    public final String name;

    public x_2(String name) {
        this.name = name;
    }
}
