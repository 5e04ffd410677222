// Stand-in for Jackson's TypeBindings (obfuscated name kept by its callers): B is the empty binding set.
package f0;

public class n_2 {
    public static final n_2 B = new n_2();
}
