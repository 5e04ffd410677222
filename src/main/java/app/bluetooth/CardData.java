package app.bluetooth;

/** Parsed card data of one swipe or read. */
public interface CardData {
    byte[] getData();
    String getField1();
    String getField2();
    String getField3();
    String getField4();
    String getField5();
    String getField6();
    String getField7();
    String getField8();
    String getField10();
    String getField14();
    String getEncryptionFlags();
}
