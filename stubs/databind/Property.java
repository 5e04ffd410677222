// Stand-in for Jackson's BeanProperty (renamed here databind.Property): the property a type serializer is bound
// to; the serializers only compare it by identity.
package databind;

public interface Property {
}
