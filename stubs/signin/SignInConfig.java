// Stand-in for the sign-in library's default account configuration.
package signin;

public final class SignInConfig {
    public static final SignInConfig DEFAULT = new SignInConfig();
}
