/*
 * Mutable holder that tracks one device's send progress and task state; the state starts as STEADY
 * until it is set. It has no logic beyond getters, setters and a debug string.
 */
package com.nd.quick.custom.entity;

import com.lenovo.network.base.Device;
import com.nd.quick.common.Constants;

public class SendInfoEntity {
        private Device mDevice; 
        private int mProgress;
        private Constants.TaskState mState = Constants.TaskState.STEADY;

        public SendInfoEntity(Device device) {
                mDevice     = device;
        }

        public Device getDevice() {
                return mDevice;
        }

        public void setDevice(Device device) {
                mDevice     = device;
        }

        public int getProgress() {
                return mProgress;
        }

        public void setProgress(int progress) {
                this.mProgress      = progress;
        }

        public Constants.TaskState getState() {
                return mState;
        }

        public void setState(Constants.TaskState state) {
                this.mState     = state;
        }

        @Override
        public String toString() {
                // Reads id, nickname and ip from the device, so it needs a non-null device; id 7
                // at progress 40 prints as [7, name, ip :: 40].
                return "[" + mDevice.getId() + ", " + mDevice.getNickname() + ", " + mDevice.getIp() + " :: " + mProgress + "]";
        }

}
