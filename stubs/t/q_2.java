// Stand-in for Jackson's AnnotationIntrospector (obfuscated name kept by its callers): X tells whether an annotation
// is a bundle, i.e. its own type carries an annotation named JacksonAnnotationsInside, whose meta-annotations count;
// findSubtypes and findTypeName read @JsonSubTypes and @JsonTypeName.
package t;

import java.lang.annotation.Annotation;

public class q_2 {
    public boolean X(Annotation annotation) {
        for (Annotation meta : annotation.annotationType().getDeclaredAnnotations()) {
            if (meta.annotationType().getSimpleName().equals("JacksonAnnotationsInside")) {
                return true;
            }
        }
        return false;
    }

    /** Subtypes named by @JsonSubTypes on a class (z.a_2) or member (z.h_2); null when there are none. */
    public java.util.List findSubtypes(Object annotated) {
        java.lang.reflect.AnnotatedElement element = annotated instanceof z.a_2 ? ((z.a_2) annotated).rawType
                : annotated instanceof z.h_2 ? ((z.h_2) annotated).element : null;
        com.fasterxml.jackson.annotation.JsonSubTypes subTypes = element == null ? null
                : element.getAnnotation(com.fasterxml.jackson.annotation.JsonSubTypes.class);
        if (subTypes == null) {
            return null;
        }
        java.util.ArrayList result = new java.util.ArrayList();
        for (com.fasterxml.jackson.annotation.JsonSubTypes.Type type : subTypes.value()) {
            result.add(new jsontype.NamedSubtype(type.value(), type.name()));
        }
        return result;
    }

    /** The name given by @JsonTypeName on the class, or null. */
    public String findTypeName(z.a_2 annotatedClass) {
        com.fasterxml.jackson.annotation.JsonTypeName name = annotatedClass.rawType.getAnnotation(com.fasterxml.jackson.annotation.JsonTypeName.class);
        return name == null ? null : name.value();
    }
}
