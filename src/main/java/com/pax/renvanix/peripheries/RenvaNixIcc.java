/*
 * Talks to the terminal's IC card reader through the platform IccManager, reached by reflection
 * from the class loader that NeptuneBase.loadDex returns. The constructor resolves the manager
 * instance and its Method objects once and stores them in an IccMethodHolder; each public method
 * then invokes one of them on that instance. Methods taking a slot reject slot 0 before any call.
 * Any other failure is logged and rethrown as a PaxIccException built, through IccMethodHolder,
 * from the cause's error code. Holder field names differ from the platform methods they are bound
 * to, so check the constructor before changing a call.
 */
package com.pax.renvanix.peripheries;

import android.content.Context;

import com.pax.poscomm.posapi.peripheries.NeptuneBase;
import com.pax.poslink.entity.ApduRespInfo;
import com.pax.poslink.entity.ApduSendInfo;
import com.pax.renvanix.exceptions.EIccPaxException;
import com.pax.renvanix.exceptions.PaxIccException;
import com.pax.renvanix.util.LogStaticWrapper;

import java.lang.reflect.Method;

public class RenvaNixIcc{
    public static RenvaNixIcc instance;
    public final IccMethodHolder methodHolder;

    /**
     * Lookups run in order and any exception is only logged, so the holder keeps whatever was
     * filled before the failure. APDU_RESP is loaded without keeping the result, so if that class
     * is missing the remaining lookups stop.
     */
    public RenvaNixIcc(Context mContext) {
        IccMethodHolder iccMethodHolder=new IccMethodHolder();
        try {
            ClassLoader loader = NeptuneBase.loadDex(mContext);
            Class<?> mIccManagerClass = loader.loadClass("com.pax.api.IccManager");
            loader.loadClass("com.pax.api.model.APDU_RESP");
            iccMethodHolder.apduClass = loader.loadClass("com.pax.api.model.APDU_SEND");
            Method getInst = mIccManagerClass.getMethod("getInstance");
            iccMethodHolder.target = getInst.invoke(null);
            // The bindings are: transmitMethod is iccInit, resetMethod is iccClose, powerOnMethod
            // is iccDetect, powerOffMethod is iccLight, sendApduMethod is iccAutoResp and
            // getResponseMethod is iccIsoCommand.
            iccMethodHolder.transmitMethod = mIccManagerClass.getMethod("iccInit", Byte.TYPE );
            iccMethodHolder.resetMethod = mIccManagerClass.getMethod("iccClose", Byte.TYPE );
            iccMethodHolder.powerOnMethod = mIccManagerClass.getMethod("iccDetect", Byte.TYPE);
            iccMethodHolder.powerOffMethod = mIccManagerClass.getMethod("iccLight", Byte.TYPE);
            iccMethodHolder.sendApduMethod = mIccManagerClass.getMethod("iccAutoResp", Byte.TYPE,Byte.TYPE);
            iccMethodHolder.getResponseMethod = mIccManagerClass.getMethod("iccIsoCommand", Byte.TYPE,iccMethodHolder.apduClass);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
        this.methodHolder=iccMethodHolder;
    }

    /**
     * Only the first call's context is used, and it is passed on as given rather than reduced to
     * the application context.
     */
    public synchronized static RenvaNixIcc getInstance(Context mContext){
        if (instance == null) {
            instance = new RenvaNixIcc(mContext);
        }
        return instance;
    }

    /**
     * Set automatically reply or not
     *
     * @param slot
     *            card slot, must not be 0
     * @param isAutoResponse
     *            true or false
     */
    public void autoResp(byte slot,boolean isAutoResponse) throws PaxIccException {
        try {
            // Slot 0 is refused before any reflection; the catch that follows rethrows it
            // unchanged so the generic handler does not wrap it again.
            if (slot == 0) {
                throw new PaxIccException(EIccPaxException.ICC_ERR_CHANNEL);
            }
            // Calls iccAutoResp with the flag encoded as byte 1 or 0.
            methodHolder.sendApduMethod.invoke(methodHolder.target, slot, (byte) (isAutoResponse ? 1 : 0));
        } catch (PaxIccException e) {
            throw e;
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            // Method.invoke wraps a platform exception in InvocationTargetException, so its cause
            // holds the platform error that getErrorCode reads.
            throw new PaxIccException(IccMethodHolder.getIccException(IccMethodHolder.getErrorCode(e.getCause())));
        }
    }

    /**
     * Close channel
     *
     * @param slot
     *            card slot, must not be 0
     */
    public void close(byte slot) throws PaxIccException{
        try {
            if (slot == 0) {
                throw new PaxIccException(EIccPaxException.ICC_ERR_CHANNEL);
            }
            // Calls iccClose through resetMethod.
            methodHolder.resetMethod.invoke(methodHolder.target, slot);
        } catch (PaxIccException e) {
            throw e;
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new PaxIccException(IccMethodHolder.getIccException(IccMethodHolder.getErrorCode(e.getCause())));
        }
    }

    /**
     * Detect ICC card
     *
     * @param slot
     *            card slot, must not be 0
     * @return true or false
     */
    public boolean detect(byte slot) throws PaxIccException {
        try {
            if (slot == 0) {
                throw new PaxIccException(EIccPaxException.ICC_ERR_CHANNEL);
            }
            // Calls iccDetect through powerOnMethod and unboxes the Boolean result.
            return (Boolean) methodHolder.powerOnMethod.invoke(methodHolder.target, slot);
        } catch (PaxIccException e) {
            throw e;
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new PaxIccException(IccMethodHolder.getIccException(IccMethodHolder.getErrorCode(e.getCause())));
        }
    }

    /**
     * Initialize the card
     *
     * @param slot
     *            card slot, must not be 0
     * @return the data returned by the card
     */
    public byte[] init(byte slot) throws PaxIccException {
        try {
            if (slot == 0) {
                throw new PaxIccException(EIccPaxException.ICC_ERR_CHANNEL);
            }
            // Calls iccInit through transmitMethod and returns the card's data as the platform
            // gives it.
            return (byte[]) methodHolder.transmitMethod.invoke(methodHolder.target, slot);
        } catch (PaxIccException e) {
            throw e;
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new PaxIccException(IccMethodHolder.getIccException(IccMethodHolder.getErrorCode(e.getCause())));
        }
    }

    /**
     * APDU transmit via parameters
     *
     * @param slot
     *            card slot, must not be 0
     * @param apduInfo
     *            the instance of {@link ApduSendInfo}
     * @return the instance of {@link ApduRespInfo}
     */
    public ApduRespInfo isoCommandByApdu(byte slot, ApduSendInfo apduInfo) throws PaxIccException{
        try {
            if (slot == 0) {
                throw new PaxIccException(EIccPaxException.ICC_ERR_CHANNEL);
            }
            // The caller's ApduSendInfo is first turned into a platform APDU_SEND object, and the
            // platform reply is turned back into an ApduRespInfo.
            Object apduSend = methodHolder.toApduSend(apduInfo);
            return IccMethodHolder.toApduRespInfo(methodHolder.getResponseMethod.invoke(methodHolder.target, slot, apduSend));
        } catch (PaxIccException e) {
            throw e;
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new PaxIccException(IccMethodHolder.getIccException(IccMethodHolder.getErrorCode(e.getCause())));
        }
    }

    /**
     * Turn the light on or off
     *
     * @param onOrOff
     *            true to turn on, false to turn off
     */
    public void light(boolean onOrOff) throws PaxIccException {
        try {
            // Calls iccLight through powerOffMethod with 1 for on and 0 for off; no slot is
            // involved, so unlike the other methods there is no slot check.
            methodHolder.powerOffMethod.invoke(methodHolder.target, onOrOff ? (byte) 1 : (byte) 0);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new PaxIccException(IccMethodHolder.getIccException(IccMethodHolder.getErrorCode(e.getCause())));
        }
    }

}
