package com.google.android.gms.gcm;

import android.os.Bundle;

/**
 * Stand-in (push service client, not served): a task that runs once, within a window counted in
 * seconds from when it is scheduled.
 */
public class OneoffTask {
    final Class<? extends GcmTaskService> service;
    final String tag;
    final long windowStart;
    final long windowEnd;
    final boolean updateCurrent;
    final Bundle extras;

    OneoffTask(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        windowStart = builder.windowStart;
        windowEnd = builder.windowEnd;
        updateCurrent = builder.updateCurrent;
        extras = builder.extras;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private long windowStart;
        private long windowEnd;
        /**
         * This and requiresCharging are never read here, so tasks run whatever the network or
         * charging state.
         */
        private int requiredNetwork;
        private boolean requiresCharging;
        private boolean updateCurrent;
        private Bundle extras;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            this.windowStart = windowStartSeconds;
            this.windowEnd = windowEndSeconds;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
