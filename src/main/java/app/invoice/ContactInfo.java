/*
 * Plain mutable holder pairing a contact's email address with a name.
 */
package app.invoice;

public final class ContactInfo {
    public String email;
    public String name;
}
