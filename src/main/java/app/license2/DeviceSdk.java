package app.license2;

import app.account.Account;
import app.dynamite.DynamiteLoader;
import app.plugin.PluginHandler;

/**
 * The e-invoice SDK's session: account, the directory holding the stored QR secret, certificate and its password
 * (prefsName names the same directory), the invoice being built, the cipher, the current callback, and the name of
 * the stored token entry.
 */
public final class DeviceSdk {
    public Object account;
    public String directory;
    public String prefsName;
    public Object invoice;
    public Object pluginHandler;
    public Object cipherHandler;
    public Object callback;
    public Object tokenKey;
    public String label;

    public DeviceSdk() {
        this.account = new Account(0);
        this.directory = DynamiteLoader.getDataFilePath("settings");
        this.prefsName = this.directory;
        this.cipherHandler = new PluginHandler(0);
        this.pluginHandler = this.cipherHandler;
        this.tokenKey = "token";
        invoice.Invoice current = new invoice.Invoice();
        current.issueDate = new app.tasks.PrintBitmapTask(this);
        this.invoice = current;
    }

    /** Ends the session: the account's data and owner and the label are dropped; the callback stays for the reply. */
    public void clear() {
        Account current = (Account) account;
        current.data = null;
        current.owner = null;
        label = null;
    }
}
