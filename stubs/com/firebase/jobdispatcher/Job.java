/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.firebase.jobdispatcher;

/**
 * A job description.
 */
public final class Job {

    private final Class<? extends JobService> service;
    private final boolean recurring;
    private final String tag;

    private Job(Builder builder) {
        this.service = builder.service;
        this.recurring = builder.recurring;
        this.tag = builder.tag;
    }

    /** Returns the service that runs the job. */
    public Class<? extends JobService> getService() {
        return service;
    }

    /** Returns true for a recurring job. */
    public boolean isRecurring() {
        return recurring;
    }

    /** Returns the job's tag. */
    public String getTag() {
        return tag;
    }

    /**
     * Builds a {@link Job}; get one from {@link FirebaseJobDispatcher#newJobBuilder()}.
     */
    public static final class Builder {

        private Class<? extends JobService> service;
        private boolean recurring;
        private String tag;

        Builder() {
        }

        /** Sets the service that runs the job. */
        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        /** Sets whether the job repeats. */
        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        /** Sets the job's tag. */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Returns the job. */
        public Job build() {
            return new Job(this);
        }
    }
}
