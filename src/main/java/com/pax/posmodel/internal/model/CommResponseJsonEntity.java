/*
 * Shape of a response document: a version string plus a list of entries, each pairing a command
 * name with its properties. It mirrors the request entity, except that each entry's command starts
 * as the empty string.
 */
package com.pax.posmodel.internal.model;

import com.pax.poslink.base.BaseResponse;

import java.util.List;

public class CommResponseJsonEntity<T extends BaseResponse> {
    /**
     * Raw List; getResponse returns it as a typed list without checking each element.
     */
    public List response;
    public String version = "";

    public void setResponse(List<ResponseJson<T>> response) {
        this.response = response;
    }

    public List<ResponseJson<T>> getResponse() {
        return response;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public static class ResponseJson<T> {
        /**
         * Defaults to "" rather than null, so a response entry whose command was never set still
         * yields a non-null name.
         */
        public String command = "";
        public Object properties;

        public String getCommand() {
            return command;
        }

        /**
         * Unchecked cast; a mismatched properties object fails only at the caller's use of it.
         */
        public T getProperties() {
            return (T) properties;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public void setProperties(T properties) {
            this.properties = properties;
        }
    }
}
