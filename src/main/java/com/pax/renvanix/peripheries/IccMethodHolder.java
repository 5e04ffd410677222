package com.pax.renvanix.peripheries;

import com.pax.poslink.entity.ApduRespInfo;
import com.pax.poslink.entity.ApduSendInfo;
import com.pax.renvanix.exceptions.EIccPaxException;

import java.lang.reflect.Field;

/**
 * The device's IccManager instance and its reflected methods (see RenvaNixIcc for which device
 * method each handle holds), plus the conversions between the SDK's APDU objects and the device's
 * APDU_SEND / APDU_RESP, matched field by field by name (case ignored).
 */
public class IccMethodHolder {

    public Class<?> apduClass;
    public Object target;
    public java.lang.reflect.Method transmitMethod;
    public java.lang.reflect.Method resetMethod;
    public java.lang.reflect.Method powerOnMethod;
    public java.lang.reflect.Method powerOffMethod;
    public java.lang.reflect.Method sendApduMethod;
    public java.lang.reflect.Method getResponseMethod;

    /** A new device APDU_SEND holding apduInfo's command, lc, dataIn and le. */
    public Object toApduSend(ApduSendInfo apduInfo) throws Exception {
        Object apdu = apduClass.getDeclaredConstructor().newInstance();
        for (Field from : ApduSendInfo.class.getDeclaredFields()) {
            Field to = findField(apduClass, from.getName());
            if (to != null) {
                to.setAccessible(true);
                to.set(apdu, convert(from.get(apduInfo), to.getType()));
            }
        }
        return apdu;
    }

    /** The device's APDU_RESP as an ApduRespInfo (swA, swB, dataOut, lenOut); null stays null. */
    public static ApduRespInfo toApduRespInfo(Object resp) throws Exception {
        if (resp == null) {
            return null;
        }
        ApduRespInfo info = new ApduRespInfo();
        for (Field to : ApduRespInfo.class.getDeclaredFields()) {
            Field from = findField(resp.getClass(), to.getName());
            if (from != null) {
                from.setAccessible(true);
                to.set(info, convert(from.get(resp), to.getType()));
            }
        }
        return info;
    }

    /** The int field exceptionCode of a device exception, or -1 when there is none. */
    public static int getErrorCode(Throwable exp) {
        try {
            return exp.getClass().getField("exceptionCode").getInt(exp);
        } catch (Exception e) {
            return -1;
        }
    }

    public static EIccPaxException getIccException(int code) {
        return EIccPaxException.of(code);
    }

    static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase(name)) {
                    return f;
                }
            }
        }
        return null;
    }

    static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        if (type == byte.class || type == Byte.class) {
            return n.byteValue();
        } else if (type == short.class || type == Short.class) {
            return n.shortValue();
        } else if (type == int.class || type == Integer.class) {
            return n.intValue();
        } else if (type == long.class || type == Long.class) {
            return n.longValue();
        }
        return value;
    }
}
