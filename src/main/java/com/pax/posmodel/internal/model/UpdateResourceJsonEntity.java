/*
 * Request document for a resource update: a version plus a list of command entries. Unlike the
 * generic request entity, each entry carries a fixed Properties type with package type, offset,
 * flag, data and target device, so no casts are needed on read.
 */
package com.pax.posmodel.internal.model;

import java.util.List;

public class UpdateResourceJsonEntity {

    /**
     * Raw List exposed as List<Request> by the accessors; elements are not checked when set or
     * read.
     */
    public List request;
    /**
     * No default here, unlike the generic request and response entities where version starts as
     * "", so an unset version stays null.
     */
    public String version;

    public List<Request> getRequest() {
        return request;
    }

    public void setRequest(List<Request> request) {
        this.request = request;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public static class Request {
        public String command;
        /**
         * Typed field, so getProperties needs no cast, unlike the generic RequestJson.
         */
        public Properties properties;

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public Properties getProperties() {
            return properties;
        }

        public void setProperties(Properties properties) {
            this.properties = properties;
        }
    }

    /**
     * All five fields are Strings that start as null, so the offset and the flag are held as text,
     * and any parsing is left to whoever reads them.
     */
    public static class Properties {
        public String packageType;
        public String offset;
        public String flag;
        public String data;
        public String targetDevice;

        public String getData() {
            return data;
        }

        public String getFlag() {
            return flag;
        }

        public String getOffset() {
            return offset;
        }

        public String getPackageType() {
            return packageType;
        }

        public String getTargetDevice() {
            return targetDevice;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public void setPackageType(String packageType) {
            this.packageType = packageType;
        }

        public void setTargetDevice(String targetDevice) {
            this.targetDevice = targetDevice;
        }
    }
}
