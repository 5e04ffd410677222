// Stand-in for a bean-mapping library's property abstraction (renamed here util.Property): one named
// property of a class, read by property.PropertyReader.
package util;

public interface Property {
    String getName();
}
