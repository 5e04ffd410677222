// Stand-in for a Jackson configuration type (obfuscated name kept by its caller); ObfuscatedUtils only names it as a
// parameter type.
package t;

public abstract class r {
}
