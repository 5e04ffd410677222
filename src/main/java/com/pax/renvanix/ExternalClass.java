package com.pax.renvanix;

/**
 * Optional external serial-port libraries: a class of each kind is looked up by name and is
 * present only when its library is bundled with the app.
 */
public final class ExternalClass {

    public enum CLASSTYPE {
        UART_CASIO_VR100("jp.casio.vr100.serial.SerialPort"),
        UART_CASIO_VR7000("jp.casio.vr7000.serial.SerialPort");

        public final String className;

        CLASSTYPE(String className) {
            this.className = className;
        }
    }

    private ExternalClass() {
    }

    /** The library class of this kind, or null when the library is not bundled. */
    public static Class<?> getExtClass(CLASSTYPE type) {
        try {
            return Class.forName(type.className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
