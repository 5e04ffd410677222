// Stand-in for Jackson's MixInResolver (obfuscated name kept by its callers): the mix-in class for a target, or null.
package z;

public interface y_2 {
    Class<?> a(Class<?> target);
}
