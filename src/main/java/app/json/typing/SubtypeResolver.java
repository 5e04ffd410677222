/*
 * Collects the subtypes a base type can resolve to, each with its type name. findSubtypes seeds
 * the walk with the subtypes declared for ai, then the base class itself. collectSubtypes recurses
 * through each class's declared subtypes, and all calls fill one shared map.
 */
package app.json.typing;

import base.ByteArrays;




import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jsontype.NamedSubtype;

import app.tasks.MultiTaskHandler;

public final class SubtypeResolver extends ByteArrays implements Serializable {
    private static final long serialVersionUID = 1L;

    public SubtypeResolver() {
        super(0);
    }

    public ArrayList findSubtypes(v.f baseType, z.h_2 ai, t.f base) {
        t.q_2 ai2 = baseType.d();
        Class<?> implicitType = base == null ? ai.getRawType() : base.a;
        HashMap<NamedSubtype, NamedSubtype> found = new HashMap<>();

        if (ai != null) {
            List declared = ai2.findSubtypes(ai);
            if (declared != null) {
                for (Object o : declared) {
                    NamedSubtype s = (NamedSubtype) o;
                    collectSubtypes(MultiTaskHandler.createTypeAdapter(baseType, s.type), s, baseType, ai2, found);
                }
            }
        }

        // then the class itself
        NamedSubtype nts = new NamedSubtype(implicitType, null);
        collectSubtypes(MultiTaskHandler.createTypeAdapter(baseType, implicitType), nts, baseType, ai2, found);
        // The result follows HashMap iteration order, not discovery order.
        return new ArrayList<>(found.values());
    }

    public static void collectSubtypes(z.a_2 ac, NamedSubtype nts, v.f baseType, t.q_2 ai, HashMap<NamedSubtype, NamedSubtype> foundClasses) {
        NamedSubtype ntsName = nts;
        // An unnamed entry takes the name found for its class, if there is one.
        if (nts.name == null) {
            String name = ai.findTypeName(ac);
            if (name != null) {
                ntsName = new NamedSubtype(nts.type, name);
            }
        }

        // A class already present ends the recursion, which also stops cycles; a named entry
        // replaces a stored unnamed one, but a stored name is kept.
        if (foundClasses.containsKey(ntsName)) {
            if (ntsName.name != null && foundClasses.get(ntsName).name == null) {
                foundClasses.put(ntsName, ntsName);
            }
            return;
        }

        foundClasses.put(ntsName, ntsName);
        List subtypes = ai.findSubtypes(ac);
        if (subtypes == null || subtypes.isEmpty()) {
            return;
        }

        for (Object o : subtypes) {
            NamedSubtype st = (NamedSubtype) o;
            collectSubtypes(MultiTaskHandler.createTypeAdapter(baseType, st.type), st, baseType, ai, foundClasses);
        }
    }
}
