// Stand-in for the licence library's certificate session: its state holder and its payload.
package certs;

public final class Session {
    public Object holder;
    public Object payload;
}
