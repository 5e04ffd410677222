// Stand-in for Jackson's annotation-map lookup interface (com.fasterxml.jackson.databind.util.Annotations), with the
// two members its implementer here provides: the annotation of a type, and the count.
package annotations;

import java.lang.annotation.Annotation;

public interface AnnotationLookup {
    Annotation get(Class cls);

    int size();
}
