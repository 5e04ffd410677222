// Stand-in for Jackson's TypeSerializer (obfuscated name kept by its callers); ObfuscatedUtils only names it as a
// return type; app/json/typing serializers extend it. Members are added by the callers that use them.
package b0;

public abstract class k_2 {
    public abstract k_2 forProperty(databind.Property prop);

    public abstract com.fasterxml.jackson.annotation.JsonTypeInfo.As getTypeInclusion();

    public abstract String getPropertyName();

    public abstract typeid.TypeIdInfo writeTypePrefix(com.fasterxml.jackson.core.JsonGenerator gen, typeid.TypeIdInfo typeId) throws java.io.IOException;

    public abstract typeid.TypeIdInfo writeTypeSuffix(com.fasterxml.jackson.core.JsonGenerator gen, typeid.TypeIdInfo typeId) throws java.io.IOException;
}
