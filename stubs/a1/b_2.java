// Stand-in for Play services' DynamiteModule.LoadingException (obfuscated name kept by its caller).
package a1;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
