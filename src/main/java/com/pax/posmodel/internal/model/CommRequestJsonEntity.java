/*
 * Shape of a request document: a version string plus a list of entries, each pairing a command
 * name with its properties object. The list is stored as a raw List and only given a type by its
 * accessors.
 */
package com.pax.posmodel.internal.model;

import com.pax.poslink.base.BaseRequest;

import java.util.List;

public class CommRequestJsonEntity<T extends BaseRequest> {
    /**
     * Raw type, so the getter returns it as a typed list without checking the elements; a wrong
     * element type shows up only where the caller uses one.
     */
    public List request;
    public String version = "";

    public List<RequestJson<T>> getRequest() {
        return request;
    }

    public void setRequest(List<RequestJson<T>> request) {
        this.request = request;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public static class RequestJson<T> {
        public String command;
        public Object properties;

        public String getCommand() {
            return command;
        }

        /**
         * Unchecked cast under erasure; if properties holds another type, the ClassCastException
         * is thrown at the caller's assignment, not here.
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
