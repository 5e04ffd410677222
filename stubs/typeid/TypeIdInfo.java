// Stand-in for Jackson's WritableTypeId (renamed here typeid.TypeIdInfo): the value being written, its type id,
// shape and inclusion (1-based: 1 wrapper array, 2 wrapper object, 3 metadata property, 4 payload property,
// 5 parent property, 0 none) and whether a wrapper was opened.
package typeid;

public class TypeIdInfo {
    public Object value;
    public Object type;
    public Object id;
    public Object shape;
    public int inclusion;
    public String propertyName;
    public boolean wrapperWritten;
}
